package fn

import android.content.Context
import com.bralerix.plugin.manager.App

/** The app's settings, read and written by key. */
object PrefsHelper {
    private fun prefs() = App.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE)

    fun getInt(key: String, def: Int) = prefs().getInt(key, def)

    fun setInt(key: String, value: Int) = prefs().edit().putInt(key, value).apply()
}
