package base

import android.content.Context
import com.bralerix.plugin.manager.App

/** App-wide settings: the application context and the debug switch. */
class AppConfig private constructor() {

    fun getContext(): Context = App.getContext()

    companion object {
        private val instance = AppConfig()

        /** Logs more of what the app does when true. */
        const val debug = false

        @JvmStatic
        fun getInstance() = instance
    }
}
