/* Part of the analytics stand-in (see g2/Analytics.kt): the app's event calls by event id. */
package com.bralerix.event.app

import android.content.Context
import g2.Analytics

object Analysis {
    fun logEvent(context: Context?, category: String, action: String, label: String) = Analytics.logEvent(context, category, action, label)

    fun trackEvent(eventId: String?, category: String, action: String, extra: Any?) =
        Analytics.logEvent(null, eventId ?: category, action, extra)
}
