/* Part of the ad network stand-in (see wd/AdManager.kt): the splash ad placement. */
package li

import wd.Ad

object SplashSettings {
    val splashAd = Ad("splash")
}
