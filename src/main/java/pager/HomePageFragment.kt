/*
 * Shows one home tab as a two-column grid of theme cards, loaded page by page from RequestManager
 * as the user nears the end. A trailing LoadingItem and the loading flag together decide whether
 * another page may be requested. The tab created with a preview also gets this app's keyboard
 * preview and a horizontal category strip that switches the parent HomeFragment's pager. It also
 * gets a looping banner carousel of featured themes. Tapping a card or banner opens that theme's
 * content page.
 */
package pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.banner.CategoryAdapter
import app.banner.ThemeBannerAdapter
import app.home.HomeFragment
import app.ui.visible
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.data.model.LoadingItem
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.PageData
import com.bralerix.data.model.PageItem
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.TitleItem
import com.bralerix.data.model.keyboard.PreviewItem
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import nativead.ListNativeAdLoader
import retrofit2.Call
import themedetail.ThemeContentViewModelFactory
import themepage.ThemePageAdapter

/**
 * One home tab: its themes, page by page. The first tab starts with the featured themes, the
 * categories and this app's keyboard.
 */
class HomePageFragment : Fragment() {
    val adapter = ThemePageAdapter()
    /**
     * Index of the next page to request; it advances only after a successful page.
     */
    private var nextPage = 0
    /**
     * Stops a second request while one is in flight, since scroll callbacks fire many times.
     */
    private var loading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.home_page_fragment, container, false)
        val list = root.findViewById<RecyclerView>(R.id.rvThemes)
        val layoutManager = GridLayoutManager(inflater.context, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Theme cards take one of the two columns. Every other row, such as the preview,
            // title, loading row or ad, spans both.
            override fun getSpanSize(position: Int) = if (adapter.items[position] is ThemePageItem) 1 else 2
        }
        list.layoutManager = layoutManager
        list.adapter = adapter
        adapter.onThemePageClick = { open(it.pageItem) }
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Asks for more once the last visible row is among the last two. With 8 rows,
                // reaching index 6 triggers it, and loadPage's own guards drop repeats.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 2) loadPage()
            }
        })
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        // Only the tab created with a preview shows the preview row, categories and banners.
        if (args.getBoolean(KEY_PREVIEW)) {
            adapter.items.add(PreviewItem(requireContext().packageName))
            showCategories(view.findViewById(R.id.rvCategories))
            loadBanners(view.findViewById(R.id.vpBanner))
        }
        // newInstance always stores the title, so it is present here.
        adapter.items.add(TitleItem(args.getString(KEY_TITLE)!!))
        // A LoadingItem at the end marks that more pages may follow, and loadPage runs only while
        // it is last.
        adapter.items.add(LoadingItem)
        adapter.notifyDataSetChanged()
        loadPage()
    }

    private fun open(item: PageItem) {
        ThemeContentViewModelFactory.start(requireContext(), item.key, "home", requireArguments().getString(KEY_TITLE))
    }

    /** The home tabs as categories; a tap opens the tab. */
    private fun showCategories(list: RecyclerView) {
        // Needs a HomeFragment parent for its tabs and pager; without one the list is left
        // untouched.
        val home = parentFragment as? HomeFragment ?: return
        list.layoutManager = LinearLayoutManager(list.context, RecyclerView.HORIZONTAL, false)
        // Tapping category n moves the parent's pager to tab n.
        list.adapter = CategoryAdapter(home.homePagerAdapter.tabs) { home.binding.viewPager2.currentItem = it }
        list.visible()
    }

    /** The featured themes in a looping carousel: the extra page at each end jumps to its twin. */
    private fun loadBanners(pager: ViewPager2) {
        val banners = ThemeBannerAdapter(::open)
        pager.adapter = banners
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // Acts only when a scroll settles and the adapter pads the ends; when itemCount
                // equals dataSize there is no loop.
                if (state != ViewPager2.SCROLL_STATE_IDLE || banners.itemCount == banners.dataSize) return
                when (pager.currentItem) {
                    // With dataSize 5, pages run 0..6. Settling on 0 jumps to 5 and settling on 6
                    // jumps to 1, without animation.
                    0 -> pager.setCurrentItem(banners.dataSize, false)
                    banners.dataSize + 1 -> pager.setCurrentItem(1, false)
                }
            }
        })
        RequestManager.request(RequestManager.api.themes(BANNER_TAB, 0, BANNER_COUNT), object : RequestManager.Callback() {
            override fun onSuccess(call: Call<*>, result: Any?) {
                @Suppress("UNCHECKED_CAST")
                val page = (result as ResultData<PageData<PageItem>>?)?.data?.list
                // With no banners, the pager is never made visible.
                if (page.isNullOrEmpty()) return
                banners.items.addAll(page)
                banners.notifyDataSetChanged()
                // Starts on the first real page: 1 when the ends are padded, else 0.
                pager.setCurrentItem(if (banners.itemCount > banners.dataSize) 1 else 0, false)
                pager.visible()
            }
        })
    }

    private fun loadPage() {
        if (loading || adapter.items.lastOrNull() !== LoadingItem) return
        loading = true
        val call = RequestManager.api.themes(requireArguments().getString(KEY_TAB)!!, nextPage, PAGE_SIZE)
        RequestManager.request(call, object : RequestManager.Callback() {
            override fun onSuccess(call: Call<*>, result: Any?) {
                loading = false
                @Suppress("UNCHECKED_CAST")
                val page = (result as ResultData<PageData<PageItem>>?)?.data ?: return
                // Removes the trailing LoadingItem before the page's themes are appended.
                adapter.items.removeAt(adapter.items.size - 1)
                page.list.orEmpty().forEach { adapter.items.add(ThemePageItem(it)) }
                // An ad row follows a page only when the list ad loader already has an ad.
                if (ListNativeAdLoader.isLoaded()) adapter.items.add(NativeAdItem(ListNativeAdLoader))
                // Without hasMore, no LoadingItem is added back, so later loadPage calls return at
                // once.
                if (page.hasMore) adapter.items.add(LoadingItem)
                adapter.notifyDataSetChanged()
                // For example, the first call asks for page 0 with 6 themes and the next one asks
                // for page 1.
                nextPage++
            }

            override fun onFailure(call: Call<*>) {
                // The LoadingItem stays last on failure, so scrolling again retries the same page.
                loading = false
            }

            override fun onNoNetwork() {
                loading = false
            }
        })
    }

    companion object {
        private const val KEY_TAB = "tab"
        private const val KEY_TITLE = "title"
        private const val KEY_PREVIEW = "preview"
        private const val PAGE_SIZE = 6
        private const val BANNER_TAB = "banner"
        private const val BANNER_COUNT = 5

        /**
         * The title is stored as a String so the CharSequence fits the arguments bundle.
         */
        fun newInstance(tab: String, title: CharSequence, withPreview: Boolean) = HomePageFragment().apply {
            arguments = bundleOf(KEY_TAB to tab, KEY_TITLE to title.toString(), KEY_PREVIEW to withPreview)
        }
    }
}
