/*
 * Stand-in for the analytics service: events are kept in an in-memory log, which a test can read,
 * and written to logcat. Nothing is sent anywhere.
 */
package g2

import android.content.Context
import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

object Analytics {
    /** Each event as "category/action", oldest first. */
    @JvmStatic
    val events = CopyOnWriteArrayList<String>()

    @JvmStatic
    @JvmOverloads
    fun logEvent(context: Context?, category: String, action: String, params: Any? = null) {
        events += "$category/$action"
        Log.d("Analytics", "$category/$action $params")
    }
}
