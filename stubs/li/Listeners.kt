/* Part of the ad network stand-in (see wd/AdManager.kt): the DIY pages' listeners of a rewarded ad. */
package li

/** ads.AdListener under the DIY pages' names: loaded, load failed. */
open class DownloadListener : ads.AdListener() {
    open fun onLoaded(oid: String) {}

    open fun onLoadFailed(oid: String, errorMsg: String) {}

    override fun onAdLoaded(oid: String) = onLoaded(oid)

    override fun onAdFailed(oid: String, errorMsg: String) = onLoadFailed(oid, errorMsg)
}

/** download.DownloadListener under the order's names: success when the ad rewarded, update when its loading changed. */
open class OrderListener : download.DownloadListener() {
    open fun onSuccess(oid: String) {}

    open fun onUpdate(oid: String) {}

    override fun onDownloadReady(oid: String) = onUpdate(oid)

    override fun onDownloadSuccess(oid: String) = onSuccess(oid)

    override fun onDownloadError(oid: String, errorMsg: String) = onUpdate(oid)
}
