package com.bralerix.plugin.manager

import android.app.Application
import android.content.Context

/** The application: holds the app-wide context that the app's singletons hand out. */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        private lateinit var context: Context

        @JvmStatic
        fun getContext(): Context = context
    }
}
