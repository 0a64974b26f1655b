/*
 * WallpaperDetailViewModel loads the wallpaper tabs, and HomePagerAdapter holds them as (tab, key)
 * pairs with one WallpaperListFragment per pair. HomeTabConfigurator reads its titles from the
 * pager adapter of WallpaperHomeFragment, so the adapter's items must cover every tab position.
 * Each WallpaperListFragment owns its row list and pages through its own WallpaperViewModel. A
 * LoadingItem at the end marks that more may follow, and scrolling near that end asks for the next
 * page.
 */
package wallpaper.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.home.AppMoreActivity
import app.home.HomeViewModel
import app.ui.TabViews
import com.bralerix.data.model.HomeData
import com.bralerix.data.model.LoadingItem
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.TitleItem
import com.bralerix.data.model.WallpaperItem
import com.bralerix.data.model.wallpaper.WallpaperPreviewItem
import com.bralerix.request.RequestManager
import com.bralerix.ui.wallpaper.detail.WallpaperDetailNewActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import nativead.ListNativeAdLoader
import wallpaper.MainItemAdapter
import wallpaper.WallpaperViewModel

/** The wallpaper home's tabs from the content server, each with the name it is tracked under. */
class WallpaperDetailViewModel : HomeViewModel({ RequestManager.api.wallpaperTabs() }) {
    // The second member of each pair is the tab's key.
    val tabList: LiveData<List<Pair<HomeData, String>>> = Transformations.map(homeDataList) { tabs -> tabs.map { it to it.key } }

    fun loadHome() = loadData()
}

/** One page per wallpaper tab. */
class HomePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    val items = ArrayList<Pair<HomeData, String>>()

    override fun getItemCount() = items.size

    /**
     * Only the tab is passed on; the fragment keeps its key and name as arguments.
     */
    override fun createFragment(position: Int) = WallpaperListFragment.newInstance(items[position].first)
}

/** Gives each wallpaper tab its text view. */
class HomeTabConfigurator(private val fragment: WallpaperHomeFragment) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // The cast assumes the pager's adapter is a HomePagerAdapter.
        val pages = fragment.binding.viewPager2.adapter as HomePagerAdapter
        tab.customView = TabViews.createTabView(fragment.requireContext(), pages.items[position].first.name)
    }
}

/** Reports the tab the user switched to. */
class PageTabListener(private val fragment: WallpaperHomeFragment) : TabLayout.OnTabSelectedListener {
    /**
     * Only a switch to another tab is reported; reselecting the current tab reports nothing.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) = fragment.trackCurrentPage()
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}
}

object MoreAppsLauncher {
    fun launch(activity: Activity) = activity.startActivity(Intent(activity, AppMoreActivity::class.java))
}

/** One wallpaper tab: its first wallpaper previewed, then the others page by page; a tap opens one. */
class WallpaperListFragment : Fragment() {
    val adapter = MainItemAdapter()
    private val viewModel: WallpaperViewModel by viewModels()
    private val tab get() = requireArguments().getString(KEY_TAB)!!
    /**
     * This list is rebuilt from the rows on each read: the preview row and the grid rows in order,
     * skipping the loading, title and ad rows. It serves both as the detail screen's list and as
     * the count used for paging.
     */
    private val wallpapers get() = adapter.items.mapNotNull { (it as? WallpaperPreviewItem)?.wallpaper ?: (it as? WallpaperItem)?.wallpaper }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loading row comes first, so an empty tab shows a footer while its first page loads.
        adapter.items.add(LoadingItem)
        // The tapped wallpaper is found by indexOf in the full list, so the detail screen opens on
        // it.
        adapter.onWallpaperClick = { WallpaperDetailNewActivity.start(requireContext(), wallpapers, wallpapers.indexOf(it), WallpaperDetailNewActivity.FROM_HOME) }
        adapter.onRetry = ::loadMore
        // The observer is tied to the fragment rather than to its view, because it is registered
        // in onCreate before any view exists.
        viewModel.moreWallpapers.observe(this) { page ->
            adapter.items.remove(LoadingItem)
            val more = page.filterIsInstance<WallpaperItem>()
            // Only the first non-empty page takes this branch. A page of 9 becomes a preview of
            // the first wallpaper, a title row, and 8 grid cells.
            if (adapter.items.isEmpty() && more.isNotEmpty()) {
                adapter.items.add(WallpaperPreviewItem(more[0].wallpaper))
                adapter.items.add(TitleItem(requireArguments().getString(KEY_TITLE)!!))
                adapter.items.addAll(more.drop(1))
            } else {
                adapter.items.addAll(more)
            }
            // Each page adds an ad row only when the native ad has already loaded by the time the
            // page arrives.
            if (ListNativeAdLoader.isLoaded()) adapter.items.add(NativeAdItem(ListNativeAdLoader))
            if (viewModel.hasMore) adapter.items.add(LoadingItem)
            adapter.notifyDataSetChanged()
        }
        loadMore()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutManager = GridLayoutManager(inflater.context, 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Grid cells take one of the three spans, while the preview, title, loading and ad
            // rows span the full width.
            override fun getSpanSize(position: Int) = if (adapter.items[position] is WallpaperItem) 1 else 3
        }
        return RecyclerView(inflater.context).apply {
            this.layoutManager = layoutManager
            adapter = this@WallpaperListFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Reaching the last two rows asks for more, and the view model's guard drops
                    // the repeated calls that scrolling produces.
                    if (layoutManager.findLastVisibleItemPosition() >= adapter!!.itemCount - 2) loadMore()
                }
            })
        }
    }

    /**
     * The count passed is of wallpapers, not rows. After a first page of 9, the preview plus 8
     * cells gives 9, which means page 1.
     */
    private fun loadMore() = viewModel.loadMore(tab, wallpapers.size)

    companion object {
        private const val KEY_TAB = "tab"
        private const val KEY_TITLE = "title"

        // Key and name are kept as arguments, so the fragment can be recreated by the pager.
        fun newInstance(tab: HomeData) = WallpaperListFragment().apply { arguments = bundleOf(KEY_TAB to tab.key, KEY_TITLE to tab.name) }
    }
}
