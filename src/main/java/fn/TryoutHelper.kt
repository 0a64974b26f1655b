/*
 * Remembers in private preferences each source, name and time stamp combination already offered,
 * so its first check returns true and every later one returns false.
 */
package fn

import android.content.Context

/** The try-out opens once for each saved theme. */
object TryoutHelper {
    fun shouldShowTryout(context: Context, source: String, name: String, timeStamp: String): Boolean {
        val prefs = context.getSharedPreferences("tryout_shown", Context.MODE_PRIVATE)
        val key = "${source}_${name}_$timeStamp"
        if (prefs.getBoolean(key, false)) return false
        prefs.edit().putBoolean(key, true).apply()
        return true
    }
}
