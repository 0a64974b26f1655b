/* Part of the ad network stand-in (see wd/AdManager.kt): the detail screens' placements. */
package placements

object UnlockRewardAd : wd.Ad("unlock_reward")

/** The placement that unlocks content. */
val UnlockPlacement: wd.Ad = UnlockRewardAd

object DetailNativeAd : wd.NativeAd("detail_native")

object EnterInterstitialAd : wd.Ad("enter_interstitial")

object ExitInterstitialAd : wd.Ad("exit_interstitial")

object SecondaryAd : wd.Ad("secondary")
