/* Part of the analytics stand-in (see g2/Analytics.kt): events with their parameters. */
package fj

object AnalyticsTracker {
    fun report(category: String, action: String, params: Any?) = g2.Analytics.logEvent(null, category, action, params)
}
