/*
 * Part of the ad network stand-in (see wd/AdManager.kt): a listener of the rewarded ad that unlocks
 * a download: ready when the ad is loaded, success when it rewarded, closed when it
 * closed, rewarded or not, error when it failed.
 */
package download

import jd.AdEventCallback

open class DownloadListener : wd.ListenerAdapter {
    open fun onDownloadReady(oid: String) {}

    open fun onDownloadSuccess(oid: String) {}

    open fun onDownloadError(oid: String, errorMsg: String) {}

    open fun onAdClosed(oid: String) {}

    override val callback = object : AdEventCallback {
        override fun onAdLoaded(oid: String) = onDownloadReady(oid)
        override fun onAdShown(oid: String) {}
        override fun onAdClicked(oid: String) {}
        override fun onAdDismissed(oid: String) = onAdClosed(oid)
        override fun onAdRewarded(oid: String) = onDownloadSuccess(oid)
        override fun onAdFailed(oid: String, reason: String?) = onDownloadError(oid, reason.orEmpty())
    }
}
