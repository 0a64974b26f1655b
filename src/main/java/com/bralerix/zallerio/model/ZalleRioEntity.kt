package com.bralerix.zallerio.model

/** The content server's colour list: groups of colours, each a map of names to colours. */
class ZalleRioEntity(val list: List<ColorGroup>?) {
    class ColorGroup(val name: String?, val colorMap: String)
}
