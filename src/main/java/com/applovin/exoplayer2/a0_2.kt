package com.applovin.exoplayer2

import com.kika.modulesystem.workman.WorkMan
import xh.ThemeResolver

/** The theme list's background step: the themes are read from the app's files. */
class a0_2 : WorkMan.Work {
    override fun run(input: Any?): Any? {
        ThemeResolver.Holder.INSTANCE.reload()
        return null
    }

    companion object {
        @JvmField
        val t = a0_2()
    }
}
