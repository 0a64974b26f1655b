/*
 * WallpaperViewModel requests one page at a time. While a request runs, the LOADING state turns
 * away any further calls. Each success publishes only that page and whether more pages follow.
 * WallpaperPreviewViewHolder opens its previewed wallpaper in the detail screen, or retries the
 * load when it has none.
 */
package wallpaper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.Item
import com.bralerix.data.model.PageData
import com.bralerix.data.model.WallpaperItem
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import com.bralerix.ui.wallpaper.detail.WallpaperDetailNewActivity
import databinding.WallpaperPreviewBinding
import retrofit2.Call
import state.LoadState

/** Loads a list of wallpapers page by page from the content server. */
class WallpaperViewModel : ViewModel() {
    private val state = MutableLiveData<LoadState>()
    val loadState: LiveData<LoadState> = state
    private val page = MutableLiveData<List<Item>>()

    /** Each page as it arrives. */
    val moreWallpapers: LiveData<List<Item>> = page
    var hasMore = true
        private set

    /** Loads the page of [tab] that follows the first [loaded] wallpapers. */
    fun loadMore(tab: String, loaded: Int) {
        // Calls made while a page is loading, or after the last page, return at once. This is how
        // repeated scroll triggers collapse into one request.
        if (state.value == LoadState.LOADING || !hasMore) return
        state.value = LoadState.LOADING
        // The page index is derived from the count already loaded, so 18 loaded wallpapers give
        // page 18 / 9 = 2.
        RequestManager.request(RequestManager.api.wallpapers(tab, loaded / PAGE_SIZE, PAGE_SIZE), object : RequestManager.Callback() {
            override fun onSuccess(call: Call<*>, result: Any?) {
                @Suppress("UNCHECKED_CAST")
                val data = (result as ResultData<PageData<Wallpaper>>?)?.data ?: return onFailure(call)
                hasMore = data.hasMore
                // SUCCESS is set before the page, so observers of the page already see the new
                // state.
                state.value = LoadState.SUCCESS
                // A missing list publishes an empty page.
                page.value = data.list.orEmpty().map(::WallpaperItem)
            }

            override fun onFailure(call: Call<*>) {
                state.value = LoadState.ERROR
            }

            override fun onNoNetwork() {
                state.value = LoadState.ERROR
            }
        })
    }

    companion object {
        const val PAGE_SIZE = 9
    }
}

/** A row that previews its wallpaper; its action opens the wallpaper, or loads again when it has none. */
class WallpaperPreviewViewHolder(val binding: WallpaperPreviewBinding, private val onRetry: () -> Unit) :
    RecyclerView.ViewHolder(binding.root) {

    fun onActionClick() {
        // Without a detail adapter holding a wallpaper, the tap retries the load instead.
        val wallpaper = (binding.previewRV.adapter as? WallpaperDetailAdapter)?.wallpaper ?: return onRetry()
        // The detail screen opens on a list holding only this wallpaper, at index 0.
        WallpaperDetailNewActivity.start(itemView.context, listOf(wallpaper), 0, WallpaperDetailNewActivity.FROM_HOME)
    }
}
