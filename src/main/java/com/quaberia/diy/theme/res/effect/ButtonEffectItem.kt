package com.quaberia.diy.theme.res.effect

import diyres.DiyOption

/** A key effect: the colour a key glows in. */
class ButtonEffectItem(val key: String, override val thumbUrl: String, val color: String, override val locked: Boolean) : DiyOption {
    override var hasSelect = false
}
