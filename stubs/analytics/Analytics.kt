/* Part of the analytics stand-in (see g2/Analytics.kt): events with a params builder, and a context's params. */
package analytics

import android.content.Context
import event.AnalyticsParams

object Analytics {
    fun log(category: String, action: String, params: AnalyticsParams.AnalyticsParamsBuilder) =
        g2.Analytics.logEvent(null, category, action, params.params)
}

fun Context.eventParams() = tracking.AnalyticsParamsFactory.create(this)
