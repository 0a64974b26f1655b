/* Part of the analytics stand-in (see g2/Analytics.kt): the app's event calls by event id. */
package com.bralerix.event.app

import g2.Analytics

object Analysis {
    fun trackEvent(eventId: String?, category: String, action: String, extra: Any?) =
        Analytics.logEvent(null, eventId ?: category, action, extra)
}
