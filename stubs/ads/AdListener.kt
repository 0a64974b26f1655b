/*
 * Part of the ad network stand-in (see wd/AdManager.kt): a screen's listener of one placement,
 * which remembers whether the ad on screen earned its reward.
 */
package ads

import jd.AdEventCallback

open class AdListener : wd.ListenerAdapter {
    var isRewarded = false

    open fun onAdClosed(oid: String) {}

    open fun onAdLoaded(oid: String) {}

    open fun onAdFailed(oid: String, errorMsg: String) {}

    override val callback = object : AdEventCallback {
        override fun onAdLoaded(oid: String) = this@AdListener.onAdLoaded(oid)
        override fun onAdShown(oid: String) {
            isRewarded = false
        }
        override fun onAdClicked(oid: String) {}
        override fun onAdDismissed(oid: String) = onAdClosed(oid)
        override fun onAdRewarded(oid: String) {
            isRewarded = true
        }
        override fun onAdFailed(oid: String, reason: String?) = this@AdListener.onAdFailed(oid, reason.orEmpty())
    }
}
