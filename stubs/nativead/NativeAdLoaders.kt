/* Part of the ad network stand-in (see wd/AdManager.kt): the home screen's native ads. */
package nativead

object HomeNativeAdLoader : wd.NativeAd("home_native")

object ListNativeAdLoader : wd.NativeAd("list_native")
