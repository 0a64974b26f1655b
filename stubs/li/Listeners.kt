/* Part of the ad network stand-in (see wd/AdManager.kt): the DIY pages' listeners of a rewarded ad. */
package li

import jd.AdEventCallback

/** Closed, loaded or failed; [isRewarded] tells whether the ad on screen earned its reward. */
open class DownloadListener : wd.ListenerAdapter {
    var isRewarded = false

    open fun onAdClosed(oid: String) {}

    open fun onLoaded(oid: String) {}

    open fun onLoadFailed(oid: String, errorMsg: String) {}

    override val callback = object : AdEventCallback {
        override fun onAdLoaded(oid: String) = onLoaded(oid)
        override fun onAdShown(oid: String) {
            isRewarded = false
        }
        override fun onAdClicked(oid: String) {}
        override fun onAdDismissed(oid: String) = onAdClosed(oid)
        override fun onAdRewarded(oid: String) {
            isRewarded = true
        }
        override fun onAdFailed(oid: String, reason: String?) = onLoadFailed(oid, reason.orEmpty())
    }
}

/** Success when the ad rewarded; update when its loading changed. */
open class OrderListener : wd.ListenerAdapter {
    open fun onSuccess(oid: String) {}

    open fun onUpdate(oid: String) {}

    override val callback = object : AdEventCallback {
        override fun onAdLoaded(oid: String) = onUpdate(oid)
        override fun onAdShown(oid: String) {}
        override fun onAdClicked(oid: String) {}
        override fun onAdDismissed(oid: String) {}
        override fun onAdRewarded(oid: String) = onSuccess(oid)
        override fun onAdFailed(oid: String, reason: String?) = onUpdate(oid)
    }
}
