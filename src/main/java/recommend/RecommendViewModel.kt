/*
 * Loads a recommendation page from the content server. init stores the page name, then starts two
 * requests: one for the page's sections and one for the first wallpaper page of the recommend tab.
 * Each section list goes into its own LiveData, and titles are published one at a time as
 * (position, title) pairs. loadRecentStickers can later fetch the newest packs, move them to the
 * front of a given list and republish that list as the sticker list.
 */
package recommend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralerix.data.model.Item
import com.bralerix.data.model.PageData
import com.bralerix.data.model.PageItem
import com.bralerix.data.model.RecommendData
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.WallpaperItem
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import retrofit2.Call
import wallpaper.WallpaperViewModel

/** What the content server recommends: each section's title, then its stickers, themes, text arts and wallpapers. */
class RecommendViewModel : ViewModel() {
    var pageName = ""
        private set
    private val titles = MutableLiveData<Pair<Int, String>>()
    val titleData: LiveData<Pair<Int, String>> = titles
    private val stickerList = MutableLiveData<List<ThemePageItem>>()
    val stickers: LiveData<List<ThemePageItem>> = stickerList
    private val stickerRes = MutableLiveData<List<ThemePageItem>>()

    /** The recommended sticker packs as the server sent them, before the recent ones are put first. */
    val stickerResItems: LiveData<List<ThemePageItem>> = stickerRes
    private val themeList = MutableLiveData<List<ThemePageItem>>()
    val themes: LiveData<List<ThemePageItem>> = themeList
    private val textArtList = MutableLiveData<List<ThemePageItem>>()
    val textArts: LiveData<List<ThemePageItem>> = textArtList
    private val wallpaperList = MutableLiveData<List<Item>>()
    val wallpapers: LiveData<List<Item>> = wallpaperList

    fun init(pageName: String) {
        this.pageName = pageName
        RequestManager.request(RequestManager.api.recommend(pageName), object : RequestManager.Callback() {
            override fun onSuccess(call: Call<*>, result: Any?) {
                @Suppress("UNCHECKED_CAST")
                val data = (result as ResultData<RecommendData>?)?.data ?: return
                // Because the value is set once per title, an observer that starts later receives
                // only the last pair.
                data.titles.forEach { titles.value = it.pos to it.title }
                stickerRes.value = data.stickers.map(::ThemePageItem)
                // The displayed sticker list starts as the server's list, and loadRecentStickers
                // may replace it later.
                stickerList.value = stickerRes.value
                themeList.value = data.themes.map(::ThemePageItem)
                textArtList.value = data.textArts.map(::ThemePageItem)
            }
        })
        val firstPage = RequestManager.api.wallpapers(WALLPAPER_TAB, 0, WallpaperViewModel.PAGE_SIZE)
        RequestManager.request(firstPage, object : RequestManager.Callback() {
            override fun onSuccess(call: Call<*>, result: Any?) {
                // A response without a wallpaper list still publishes, as an empty list, because
                // orEmpty stands in for the missing list.
                @Suppress("UNCHECKED_CAST")
                wallpaperList.value = (result as ResultData<PageData<Wallpaper>>?)?.data?.list.orEmpty().map(::WallpaperItem)
            }
        })
    }

    /** Puts the sticker packs the server added last at the head of [list]. */
    fun loadRecentStickers(list: MutableList<ThemePageItem>) {
        RequestManager.request(RequestManager.api.recentStickers(RECENT_STICKERS), object : RequestManager.Callback() {
            override fun onSuccess(call: Call<*>, result: Any?) {
                @Suppress("UNCHECKED_CAST")
                val recent = (result as ResultData<List<PageItem>>?)?.data ?: return
                // Matching packs are dropped first so that each key appears once. For example,
                // list [a, b, c] with recent [c, d] becomes [c, d, a, b].
                list.removeAll { item -> recent.any { it.key == item.pageItem.key } }
                list.addAll(0, recent.map(::ThemePageItem))
                // The caller's list is changed in place and then published as the sticker list.
                stickerList.value = list
            }
        })
    }

    companion object {
        /**
         * The wallpaper list uses the same tab name when it asks for further pages.
         */
        const val WALLPAPER_TAB = "recommend"
        private const val RECENT_STICKERS = 2
    }
}
