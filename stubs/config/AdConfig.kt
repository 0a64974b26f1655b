/* Part of the ad network stand-in (see wd/AdManager.kt): the ad settings; a screen does not wait for a late ad. */
package config

object AdConfig {
    fun shouldWaitForAd() = false
}
