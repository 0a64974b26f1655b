package com.bralerix.ui.themes.detail

import android.content.Context
import com.bralerix.plugin.manager.App
import xh.ThemeResolver

/** Holds the theme that the keyboard shows next, such as the one about to be tried out. */
object ThemeDetailHelper {
    const val KEY_THEME_PACKAGE = "theme_package"

    fun prepare(packageName: String) {
        App.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(KEY_THEME_PACKAGE, packageName).apply()
        ThemeResolver.Holder.INSTANCE.notifyThemeChanged()
    }
}
