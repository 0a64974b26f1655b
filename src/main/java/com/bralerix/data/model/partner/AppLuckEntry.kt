package com.bralerix.data.model.partner

/** The partner offer: its entry icon, and the page it opens with the reward time in seconds. */
class AppLuckEntry(val creative: Creative?, val title: String?, val url: String?, val rewardTime: Int) {
    class Creative(val src: String?)
}
