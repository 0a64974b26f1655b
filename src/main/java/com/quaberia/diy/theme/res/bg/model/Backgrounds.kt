package com.quaberia.diy.theme.res.bg.model

import com.bralerix.data.model.Item

/** Take a photo from the gallery (type 0) or the camera. */
class BackgroundActionItem(val type: Int) : Item

/** The current keyboard theme's background. */
class BackgroundCurrentThemeItem(val name: String, val key: String) : Item {
    var hasSelect = false
    var hasLoading = false
}

class BackgroundTitle(val text: CharSequence?) : Item

class DiyContent(val resourceURL: String)

/** A background the content server offers; its picture is downloaded when it is picked. */
class DiyBackgroundItem(val key: String, val thumbUrl: String, val diyContent: DiyContent, val locked: Boolean) : Item {
    var hasSelect = false
    var hasLoading = false
    var imageLocalUri: String? = null
}

/** The picked background: its picture's file, and whether it comes from a locked resource. */
class DiyBgSelectItem(val path: String?, val locked: Boolean = false)
