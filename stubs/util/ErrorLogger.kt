/* Part of the analytics stand-in (see g2/Analytics.kt): errors the app survives. */
package util

object ErrorLogger {
    fun log(e: Throwable) = g2.Analytics.logEvent(null, "error", e.javaClass.simpleName, e.message)
}
