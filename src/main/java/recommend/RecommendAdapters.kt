package recommend

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.promo.MoreAppsViewHolder
import com.bralerix.data.model.Item
import com.bralerix.data.model.LoadingViewItem
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.WallpaperItem
import com.bralerix.ui.wallpaper.detail.WallpaperDetailNewActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import host.RecommendHost
import state.LoadState
import wallpaper.WallpaperViewModel
import wallpaperlist.MoreWallpaperViewHolder

/** A grey cell in place of an item that has not arrived yet. */
class NothingViewHolder(view: View) : RecyclerView.ViewHolder(view)

/** Recommended stickers, themes or text arts: a picture and a name; a tap hands the item on. */
open class RecommendItemAdapter(private val onClick: (ThemePageItem) -> Unit) :
    BaseRecommendAdapter<ThemePageItem>(R.layout.recommend_placeholder_item) {

    override fun createItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = MoreAppsViewHolder.create(parent, onClick)

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) = (holder as MoreAppsViewHolder).bind(items[position])
}

/** The recommended wallpapers; when the footer shows, the next page is asked for. */
class WallpaperAdapter(private val fragment: RecommendFragment) : BaseRecommendAdapter<Item>(R.layout.recommend_placeholder_item, 9) {
    private val viewModel by lazy { ViewModelProvider(fragment)[WallpaperViewModel::class.java] }

    override fun createItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = MoreWallpaperViewHolder.create(parent)

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        val wallpaper = (items[position] as WallpaperItem).wallpaper
        (holder as MoreWallpaperViewHolder).bind(wallpaper)
        holder.itemView.setOnClickListener {
            val wallpapers = items.filterIsInstance<WallpaperItem>().map { it.wallpaper }
            WallpaperDetailNewActivity.start(it.context, wallpapers, wallpapers.indexOf(wallpaper), WallpaperDetailNewActivity.FROM_RECOMMEND)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (items.getOrNull(position) as? LoadingViewItem)?.let { footer ->
            footer.isLoading = viewModel.loadState.value == LoadState.LOADING
            // After a failure the next page waits for the next time the footer is shown.
            if (viewModel.loadState.value != LoadState.ERROR) holder.itemView.post { viewModel.loadMore(RecommendViewModel.WALLPAPER_TAB, position) }
        }
        super.onBindViewHolder(holder, position)
    }
}

/** Wallpapers take one of the three columns; the footer takes the whole row. */
class WallpaperSpanSizeLookup(private val fragment: RecommendFragment, private val layoutManager: GridLayoutManager) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val adapter = fragment.realBinding?.rvWallpaper?.adapter as? WallpaperAdapter
        return if (adapter?.items?.getOrNull(position) is LoadingViewItem) layoutManager.spanCount else 1
    }
}

/** The themes' two-row strip: [outer] before the first column and after the last, [inner] around each cell. */
class ThemeItemDecoration(private val outer: Int, private val inner: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val column = parent.getChildAdapterPosition(view) / 2
        val lastColumn = (state.itemCount - 1) / 2
        outRect.set(if (column == 0) outer else inner, inner, if (column == lastColumn) outer else inner, inner)
    }
}

/** Scrolling the themes tells the host, as scrolling the page does. */
class ThemeScrollListener(private val list: RecyclerView, private val fragment: RecommendFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (recyclerView === list && dx != 0) (fragment.activity as? RecommendHost)?.onRecommendInteraction()
    }
}
