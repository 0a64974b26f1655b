/*
 * Builds a recommendation page with four grids: stickers, themes, text arts and wallpapers. Each
 * grid is filled from LiveData observed on RecommendViewModel, and further wallpaper pages come
 * from WallpaperViewModel. initViews sets the section titles, reports the page view and tells the
 * host activity about scrolls and "more" clicks. setupRecyclerViews creates the adapters, layouts
 * and observers. The wallpaper list keeps a trailing LoadingViewItem; it is replaced on the first
 * load and appended on load-more. onResume asks the view model to reload recent stickers from the
 * current sticker items.
 */
package recommend

import android.view.LayoutInflater
import androidx.core.os.bundleOf
import app.britenix.BritenixPreviewDialog
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseBindingFragment
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.data.model.Item
import com.bralerix.data.model.LoadingViewItem
import com.bralerix.data.model.WallpaperItem
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.detail.StickerDetailActivity
import databinding.FragmentDownloadRecommendBinding
import decoration.SpacingItemDecoration
import host.RecommendHost
import sticker.StickerRecommendAdapter
import textart.TextArtRecommendAdapter
import theme.ThemeRecommendAdapter
import themedetail.ThemeContentViewModelFactory
import track.Tracker
import df.DensityUtils
import wallpaper.WallpaperViewModel

class RecommendFragment : BaseBindingFragment<FragmentDownloadRecommendBinding>() {
    
    /**
     * These ids are matched against the first value of each titleData pair to choose which section
     * title to set.
     */
    companion object {
        const val POS_WALLPAPER = 0
        const val POS_THEME = 6
        const val POS_TEXT_ART = 8
        const val POS_STICKER = 10
    }
    
    private val recommendViewModel: RecommendViewModel by viewModels()
    private val wallpaperViewModel: WallpaperViewModel by viewModels()
    
    private var stickerAdapter: StickerRecommendAdapter? = null
    private var themeAdapter: ThemeRecommendAdapter? = null
    private var textArtAdapter: TextArtRecommendAdapter? = null
    private var wallpaperAdapter: WallpaperAdapter? = null
    
    private var indicatorMarginBottom = 0
    
    override fun inflateBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentDownloadRecommendBinding {
        return FragmentDownloadRecommendBinding.inflate(inflater, container, false)
    }
    
    override fun initViews() {
        // Each emission sets one section title. A pair whose id matches none of the four constants
        // is ignored.
        recommendViewModel.titleData.observe(this) {
            when (it.first) {
                POS_STICKER -> {
                    requireBinding().tvSticker.text = it.second
                }
                POS_THEME -> {
                    requireBinding().tvTheme.text = it.second
                }
                POS_TEXT_ART -> {
                    requireBinding().tvTextArt.text = it.second
                }
                POS_WALLPAPER -> {
                    requireBinding().tvWallpaper.text = it.second
                }
            }
        }
        
        // The page name falls back to an empty string when the arguments or the key are missing.
        // init must run before the TrackSpec is built, because the report reads the page name back
        // from the view model.
        val pageName = arguments?.getString("key_page_name", "") ?: ""
        recommendViewModel.init(pageName)
        
        val trackSpec = TrackSpec()
        trackSpec.setPageName(recommendViewModel.pageName)
        Tracker.report("recommend", "show", trackSpec)
        
        // Every scroll change notifies the host, so this can fire many times during a single
        // fling.
        requireBinding().scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
                notifyHostActivity()
            }
        )
        
        // Only the sticker, theme and text art "more" labels are wired here, and each one just
        // notifies the host.
        arrayOf(
            requireBinding().tvStickerMore,
            requireBinding().tvThemeMore,
            requireBinding().tvTextArtMore
        ).forEach {
            it.setOnClickListener {
                notifyHostActivity()
            }
        }
    }
    
    override fun setupRecyclerViews() {
        // Read once and reused as the spacing for the sticker grid.
        indicatorMarginBottom = resources.getDimensionPixelSize(R.dimen.main_tab_indicator_margin_bottom)
        
        // A tap opens sticker detail with the item's pageItem and the page name from the view
        // model.
        stickerAdapter = StickerRecommendAdapter { startActivity(StickerDetailActivity.createIntent(requireContext(), it.pageItem, recommendViewModel.pageName)) }
        
        requireBinding().rvSticker.apply {
            layoutManager =
                GridLayoutManager(requireActivity(), 2)
            adapter = stickerAdapter
            setHasFixedSize(true)
            addItemDecoration(SpacingItemDecoration(indicatorMarginBottom))
        }
        
        recommendViewModel.stickers.observe(this, {
            stickerAdapter?.setItems(it)
        })
        themeAdapter = ThemeRecommendAdapter { ThemeContentViewModelFactory.start(requireContext(), it.pageItem.key, "recommend", null) }
        
        // The theme grid scrolls horizontally with two rows. ThemeScrollListener is given both
        // this RecyclerView and the fragment.
        requireContext().let { context ->
            val lm = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
            requireBinding().rvTheme.apply {
                layoutManager = lm
                adapter = themeAdapter
                setHasFixedSize(true)
                val space4 = DensityUtils.dpToPx(context, 4.0f)
                val space10 = DensityUtils.dpToPx(context, 10.0f)
                addItemDecoration(ThemeItemDecoration(space10, space4))
                addOnScrollListener(ThemeScrollListener(this, this@RecommendFragment))
            }
            recommendViewModel.themes.observe(this) {
                themeAdapter?.setItems(it)
            }
        }
        
        textArtAdapter = TextArtRecommendAdapter {
            // The preview dialog receives the text art key and resource type 2 through its
            // arguments.
            BritenixPreviewDialog().apply { arguments = bundleOf("res_key" to it.pageItem.key, "res_type" to 2) }
                .showSafely(childFragmentManager, "preview")
        }
        
        requireContext().let { context ->
            val lm = GridLayoutManager(context, 2)
            requireBinding().rvTextArt.apply {
                layoutManager = lm
                adapter = textArtAdapter
                addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.main_tab_indicator_margin_bottom)))
            }
            recommendViewModel.textArts.observe(this) {
                textArtAdapter?.setItems(it)
            }
        }
        
        wallpaperAdapter = WallpaperAdapter(this)
        requireBinding().rvWallpaper.apply {
            val lm = GridLayoutManager(requireActivity(), 3)
            // Each wallpaper cell's span within the 3-column grid is taken from
            // WallpaperSpanSizeLookup.
            lm.spanSizeLookup = WallpaperSpanSizeLookup(this@RecommendFragment, lm)
            layoutManager = lm
            adapter = wallpaperAdapter
            setHasFixedSize(true)
        }
        recommendViewModel.wallpapers.observe(this) {
            updateWallpapers(it, false)
        }
        wallpaperViewModel.moreWallpapers.observe(this) {
            updateWallpapers(it, true)
        }
        // Any change in load state redraws the whole wallpaper list.
        wallpaperViewModel.loadState.observe(this) {
            wallpaperAdapter?.notifyDataSetChanged()
        }
    }
    
    private fun updateWallpapers(wallpaperList: List<Item>, isLoadMore: Boolean) {
        // Only WallpaperItem entries are kept; any other Item subtype is dropped.
        val filtered = wallpaperList.filterIsInstance<WallpaperItem>()
        if (isLoadMore) {
            wallpaperAdapter?.let { adapter ->
                // Drop the trailing loading item before appending the next page
                if (adapter.items.removeAll { it is LoadingViewItem }) {
                    adapter.notifyItemRangeRemoved(adapter.items.size, 1)
                }
                // Continuing the example, 9 new wallpapers are added at index 12 along with a new
                // loader, so 10 rows are inserted starting at 12.
                val start = adapter.items.size
                // On an empty page the old loader has already been removed and no new one is
                // added, so the list ends without a loading row.
                if (filtered.isNotEmpty()) {
                    adapter.items.addAll(filtered)
                    adapter.items.add(LoadingViewItem(false))
                    adapter.notifyItemRangeInserted(start, filtered.size + 1)
                }
            }
        } else {
            wallpaperAdapter?.let { adapter ->
                if (filtered.isNotEmpty()) {
                    adapter.items.clear()
                    adapter.items.addAll(filtered)
                    adapter.items.add(LoadingViewItem(false))
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
    
    override fun onResume() {
        super.onResume()
        // The current sticker items are copied to a mutable list. If the LiveData has no value
        // yet, no reload happens.
        recommendViewModel.stickerResItems.value?.toMutableList()?.let {
            recommendViewModel.loadRecentStickers(it)
        }
    }
    
    /**
     * This does nothing when the hosting activity is not a RecommendHost.
     */
    private fun notifyHostActivity() {
        (activity as? RecommendHost)?.onRecommendInteraction()
    }
}
