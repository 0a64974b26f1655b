/* Part of the ad network stand-in (see wd/AdManager.kt): the home screen's interstitial ad. */
package interstitial

object InterstitialAdLoader : wd.Ad("home_interstitial")
