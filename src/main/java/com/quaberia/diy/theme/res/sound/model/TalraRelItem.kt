package com.quaberia.diy.theme.res.sound.model

/**
 * A key sound: type 4 the current theme's, type 5 one the content server plays from [url] with a
 * [preview] picture, any other type a bundled one with the drawable [icon].
 */
class Sound(val type: Int, val name: String, val preview: String?, val icon: String?, val url: String?, val locked: Boolean) {
    var isSelect = false
    var isDownloading = false
}

class TalraRelItem(val sound: Sound)
