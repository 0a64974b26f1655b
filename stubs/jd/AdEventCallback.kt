/* Part of the ad network stand-in (see wd/AdManager.kt): the listener of one ad placement. */
package jd

interface AdEventCallback {
    fun onAdLoaded(oid: String)
    fun onAdShown(oid: String)
    fun onAdClicked(oid: String)
    fun onAdDismissed(oid: String)
    fun onAdRewarded(oid: String)
    fun onAdFailed(oid: String, reason: String?)
}
