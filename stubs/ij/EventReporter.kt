/* Part of the analytics stand-in (see g2/Analytics.kt): one-word events. */
package ij

object EventReporter {
    fun report(event: String) = g2.Analytics.logEvent(null, "event", event)
}
