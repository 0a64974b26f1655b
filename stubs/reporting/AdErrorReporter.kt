/* Part of the analytics stand-in (see g2/Analytics.kt): ad errors. */
package reporting

import g2.Analytics

object AdErrorReporter {
    fun report(oid: String, errorMsg: String) = Analytics.logEvent(null, "ad_error", oid, errorMsg)
}
