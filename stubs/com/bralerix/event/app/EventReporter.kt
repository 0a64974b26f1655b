/* Part of the analytics stand-in (see g2/Analytics.kt): the keyboard's UI events by layout and item. */
package com.bralerix.event.app

import android.content.Context
import g2.Analytics

/**
 * Each call logs to g2.Analytics with "layout/item" as its category.
 */
object EventReporter {
    @JvmStatic
    fun report(layout: String?, item: String, operateType: String, extra: Any?, more: Any?) =
        Analytics.logEvent(null, "$layout/$item", operateType, extra ?: more)

    @JvmStatic
    fun reportItem(context: Context?, layout: String?, item: String, operateType: String) =
        Analytics.logEvent(context, "$layout/$item", operateType)

    @JvmStatic
    fun reportAction(layout: String?, item: String, operateType: String, extra: Any?) = report(layout, item, operateType, extra, null)

    @JvmStatic
    fun reportEvent(layout: String?, item: String, operateType: String, extra: Any?) = report(layout, item, operateType, extra, null)
}
