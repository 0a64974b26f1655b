package com.bralerix.data.model

import com.bralerix.data.model.wallpaper.Wallpaper

/** A row of a content list. */
interface Item

/** The footer row shown while the next page loads. */
object LoadingItem : Item

/** The footer of a recommended list: shown while [isLoading]. */
class LoadingViewItem(var isLoading: Boolean) : Item

class WallpaperItem(val wallpaper: Wallpaper) : Item

class TitleItem(val title: String) : Item

/** A native ad row; [hasShow] tells whether the ad is shown. */
class NativeAdItem(val ad: wd.NativeAd?) : Item {
    var hasShow = false
}

/** A theme, app, sticker pack or text art as the content server lists it. */
class PageItem(
    val key: String,
    val title: String,
    val packageName: String?,
    val thumbUrl: String?,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = jsonCreator<PageItem>()
    }
}

class ThemePageItem(val pageItem: PageItem) : Item

/** One tab of the home page, a category of themes. */
class HomeData(val key: String, val name: String, val thumbUrl: String?)

/** One page of a list: its items and whether more pages follow. */
class PageData<T>(val list: List<T>?, val hasMore: Boolean)

/** A recommended section's title; [pos] says which section. */
class RecommendTitle(val pos: Int, val title: String)

/** What the content server recommends after a download. */
class RecommendData(
    val titles: List<RecommendTitle>,
    val stickers: List<PageItem>,
    val themes: List<PageItem>,
    val textArts: List<PageItem>,
)

/** The keyboard's emoji board: the sticker packs, emoticon packs and kaomoji items. */
class EmojiBoardData(val stickers: List<PageItem>?, val emoticons: List<PageItem>?, val kaomoji: List<PageItem>?)
