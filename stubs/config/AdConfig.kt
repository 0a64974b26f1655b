/* Part of the ad network stand-in (see wd/AdManager.kt): the ad settings, from the remote config's "ad_wait" flag. */
package config

object AdConfig {
    fun shouldWaitForAd() = xb.RemoteConfig.RemoteConfigHolder.instance.getString("ad_wait", "false") == "true"
}
