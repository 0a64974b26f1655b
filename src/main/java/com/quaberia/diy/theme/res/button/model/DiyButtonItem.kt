package com.quaberia.diy.theme.res.button.model

import diyres.DiyOption

/** A key style: the keys' colour and their text's colour. */
class DiyButtonItem(val key: String, override val thumbUrl: String, val color: String, val textColor: String, override val locked: Boolean) : DiyOption {
    override var hasSelect = false
}
