package app.ui

import android.content.Context

/** The app's own settings, one string at a time. */
object PreferenceUtils {
    private fun prefs(context: Context) = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) = prefs(context).edit().putString(key, value).apply()

    @JvmStatic
    fun getString(context: Context, key: String, def: String?) = prefs(context).getString(key, def)
}
