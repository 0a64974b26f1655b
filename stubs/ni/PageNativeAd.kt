/* Part of the ad network stand-in (see wd/AdManager.kt): a page's native ad. */
package ni

object PageNativeAd : wd.NativeAd("page_native")
