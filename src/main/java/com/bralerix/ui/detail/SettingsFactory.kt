package com.bralerix.ui.detail

import android.content.Context
import com.bralerix.plugin.manager.App

/** The app's settings, opened for a screen. */
object SettingsFactory {
    fun initialize() = App.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
}
