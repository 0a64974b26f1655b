/*
 * Part of the ad network stand-in (see wd/AdManager.kt): the gate that asks for consent, which
 * the stand-in gives at once, then preloads the ads of a screen.
 */
package gl

import android.app.Activity
import li.SplashSettings

object AdGate {
    /** A screen that hosts ads. */
    interface AdHost

    @JvmStatic
    var isShowingAd = false

    @JvmStatic
    var isLoadingAd = false

    /** Content type 1 is the splash screen. */
    @JvmStatic
    fun start(host: AdHost, type: Int) {
        if (type == 1) SplashSettings.splashAd.load(host as Activity)
    }
}
