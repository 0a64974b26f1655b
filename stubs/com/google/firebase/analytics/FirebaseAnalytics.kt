/* Part of the analytics stand-in (see g2/Analytics.kt): Firebase Analytics, whose events go to the same in-memory log. */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import g2.Analytics

class FirebaseAnalytics private constructor(private val context: Context) {
    fun logEvent(name: String, params: Bundle?) = Analytics.logEvent(context, "firebase", name, params)

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = FirebaseAnalytics(context.applicationContext)
    }
}
