package com.bralerix.inputmethod.keyboard.ui.model

import eh.BaseHolder

/**
 * One entry of the keyboard's toolbar: the holder that binds it, its icon, the name of the
 * theme image that replaces that icon, and whether it shows a red dot.
 */
class EntryModel(
    val holder: () -> BaseHolder,
    val layout: Int,
    val icon: Int,
    val themeImageName: String?,
    val isRedDot: Boolean = false
)
