/* Part of the analytics stand-in (see g2/Analytics.kt): ad errors. */
package jd

object AdEventLogger {
    fun logError(oid: String, msg: String) = reporting.AdErrorReporter.report(oid, msg)
}
