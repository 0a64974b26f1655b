/*
 * Runs the wallpaper home screen: a tab pager filled from the home view model's tab list, a status
 * view for loading and error, and an optional partner entry image. observeData starts both loads;
 * each tab list that arrives replaces the pager's pages, tracks the current page and, when
 * resumed, opens any requested wallpaper type. showWallpaperType is called both there and from
 * onResume, since the tabs may arrive before or after the fragment resumes, and it removes the
 * request once used. Page tracking needs the fragment resumed and at least one tab.
 */
package wallpaper.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import base.BaseBindingFragment
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayoutMediator
import databinding.WallpaperHomeBinding
import partner.PartnerViewModel
import state.LoadState
import tracker.HomeListEntryType
import tracker.trackPage

class WallpaperHomeFragment : BaseBindingFragment<WallpaperHomeBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): WallpaperHomeBinding {
        return WallpaperHomeBinding.inflate(inflater, container, false)
    }

    private val homeViewModel: WallpaperDetailViewModel by viewModels()

    private val appLuckViewModel: PartnerViewModel by viewModels(
        factoryProducer = { ViewModelProvider.NewInstanceFactory() }
    )

    private var adapter: HomePagerAdapter? = null

    /** One listener, so a tab list that comes again adds no second one. */
    private val tabListener = PageTabListener(this)

    override fun setupViews() {
        adapter = HomePagerAdapter(this)
        binding.viewPager2.adapter = adapter
        // The pager's adapter is set first because TabLayoutMediator.attach throws when the
        // ViewPager2 has no adapter yet.
        TabLayoutMediator(binding.tabLayout, binding.viewPager2, HomeTabConfigurator(this)).attach()

        binding.run {
            appMore.setOnClickListener {
                MoreAppsLauncher.launch(requireActivity())
            }
        }
    }

    override fun observeData() {
        binding.categoryStatusView.setRetryListener {
            homeViewModel.loadHome()
        }
        homeViewModel.loadState.observe(this) {
            binding.categoryStatusView.apply {
                // Both indicators are hidden first, so only the one for the current state shows;
                // any other state leaves both hidden.
                setErrorVisible(false)
                setLoadingVisible(false)
                when (it) {
                    LoadState.LOADING -> {
                        setLoadingVisible(true)
                    }
                    LoadState.ERROR -> {
                        setErrorVisible(true)
                    }
                    else -> {}
                }
            }
        }

        homeViewModel.tabList.observe(this) {
            binding.tabContainer.visibility = View.VISIBLE
            adapter?.apply {
                // The items are replaced rather than appended, so a tab list that comes again adds
                // no duplicate pages.
                items.clear()
                items.addAll(it)
                notifyDataSetChanged()
            }
            trackCurrentPage()
            if (isResumed) showWallpaperType()
            binding.tabLayout.addOnTabSelectedListener(tabListener)
        }
        homeViewModel.loadHome()

        appLuckViewModel.partnerEntry.observe(viewLifecycleOwner) {
            binding.run {
                // The entry is shown only when the creative has a source; otherwise the image is
                // left as it was.
                it.creative?.src?.let { src ->
                    Glide.with(this@WallpaperHomeFragment)
                        .load(src)
                        .into(binding.ivPartnerEntry)
                    binding.ivPartnerEntry.visibility = View.VISIBLE
                    binding.ivPartnerEntry.setOnClickListener {
                        appLuckViewModel.onEntryClick(requireActivity())
                    }
                }
            }
        }
        appLuckViewModel.loadPartner()
    }

    fun trackCurrentPage() {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        val binding = bindingOrNull ?: return
        if (binding.tabLayout.tabCount <= 0) return
        // The tag is the second value of the current page's item, or empty when the position has
        // no item; an item whose second value is "live" gives "wallpaper_page_live".
        val tagName = adapter?.items?.getOrNull(binding.viewPager2.currentItem)?.second ?: ""
        trackPage(this, "wallpaper_page_$tagName")
        // The entry type that showWallpaperType puts in the arguments lasts only until the next
        // tracked page.
        arguments?.remove("extra_home_list_entry_type")
    }

    override fun onResume() {
        super.onResume()
        showWallpaperType()
    }

    /** Shows the tab of the wallpaper type the page was asked for, once the pager has its tabs. */
    private fun showWallpaperType() {
        val arg = arguments ?: return
        val type = arg.getInt("extra_wallpaper_type", -1)
        // The default of -1 means no type was requested, so the tab is left unchanged. The pager
        // ignores a jump while it has no tabs, so the type waits for them.
        if (type >= 0 && adapter!!.itemCount > 0) {
            if (arguments == null) {
                arguments = Bundle()
            }
            arguments?.putSerializable("extra_home_list_entry_type", HomeListEntryType.JUMP_TAG)
            // Maps the requested wallpaper type to its tab position
            binding.viewPager2.currentItem = when (type) {
                1 -> 2
                2 -> 3
                3 -> 1
                else -> 0
            }
            // Removing the request means later resumes or tab lists leave the user's chosen tab
            // alone.
            arg.remove("extra_wallpaper_type")
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            // Tracking is passed to runDelayed with no delay rather than run here, and it still
            // returns early unless the fragment is resumed when it runs.
            runDelayed(Runnable {
                trackCurrentPage()
            }, 0L)
        }
    }
}
