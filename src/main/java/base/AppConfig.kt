package base

import android.content.Context
import com.bralerix.plugin.manager.App

/** App-wide settings holder; gives the application context. */
class AppConfig private constructor() {

    fun getContext(): Context = App.getContext()

    companion object {
        private val instance = AppConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
