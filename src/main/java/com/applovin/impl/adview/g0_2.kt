package com.applovin.impl.adview

import app.ui.FloatModeUtils

/** Whether the keyboard floats (the layout menu's other name for FloatModeUtils.isFloating). */
object g0_2 {
    @JvmStatic
    fun e() = FloatModeUtils.isFloating()
}
