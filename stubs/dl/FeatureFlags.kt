/* Part of the ad network stand-in (see wd/AdManager.kt): a page does not wait for a late ad. */
package dl

object FeatureFlags {
    fun shouldWaitForAd() = config.AdConfig.shouldWaitForAd()
}
