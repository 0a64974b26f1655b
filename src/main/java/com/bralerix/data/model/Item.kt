package com.bralerix.data.model

/** A row of a content list. */
interface Item

/** The footer row shown while the next page loads. */
object LoadingItem : Item

class TitleItem(val title: String) : Item

/** A native ad row; [hasShow] tells whether the ad is shown. */
class NativeAdItem(val ad: wd.NativeAd?) : Item {
    var hasShow = false
}

/** A theme or app as the content server lists it. */
class PageItem(
    val key: String,
    val title: String,
    val packageName: String?,
    val thumbUrl: String?,
)

class ThemePageItem(val pageItem: PageItem) : Item

/** One tab of the home page, a category of themes. */
class HomeData(val key: String, val name: String, val thumbUrl: String?)

/** One page of a list: its items and whether more pages follow. */
class PageData<T>(val list: List<T>?, val hasMore: Boolean)
