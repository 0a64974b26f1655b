/* Part of the analytics stand-in (see g2/Analytics.kt): page views and how a page was reached. */
package tracker

import androidx.fragment.app.Fragment
import tracking.PageTracker

enum class HomeListEntryType { JUMP_TAG }

fun trackPage(fragment: Fragment, pageName: String) = PageTracker.track(fragment, pageName)

object DiyTracker {
    fun trackUnlockList(types: Set<String>) = g2.Analytics.logEvent(null, "diy_part_save", "unlocked", types.sorted().joinToString(","))
}
