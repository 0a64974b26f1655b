/* Part of the ad network stand-in (see wd/AdManager.kt): the kaomoji detail's placements. */
package oi

import android.app.Activity

object AdLifecycleHolder {
    val Exit = wd.Ad("detail_exit")
}

object ApplyAds {
    val Preload = wd.Ad("apply")
}

object DownloadAds {
    val Preload = wd.Ad("download")
}

object TryoutAds {
    val Preload = wd.Ad("tryout")
}

object BannerAds {
    val Detail = wd.NativeAd("detail_banner")
}

/** The ad of each kind of resource page. */
enum class ResourceAds {
    Britenix, TextArt, Quote;

    private val ad by lazy { wd.Ad("resource_$name") }

    fun show(activity: Activity) = ad.show(activity)

    fun load(activity: Activity) = ad.load(activity)

    fun isLoaded() = ad.isLoaded()
}
