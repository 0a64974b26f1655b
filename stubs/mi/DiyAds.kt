/* Part of the ad network stand-in (see wd/AdManager.kt): the DIY pages' placements. */
package mi

object DiyPreviewAd : wd.Ad("diy_preview")

object DiyStartAd : wd.Ad("diy_start")

/** The rewarded ad that unlocks a DIY theme's locked parts. */
object AdPresenter : wd.Ad("diy_unlock_reward")

object DiySaveNativeAd : wd.NativeAd("diy_save_native")

object PageInterstitialAd : wd.Ad("page_interstitial")
