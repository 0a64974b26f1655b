/*
 * Runs the home screen: a keyboard preview with apply and preview actions, a blurred background, a
 * tab strip bound to a pager of home data, and an optional partner icon. setupPagerAndTabs builds
 * homePagerAdapter and the tab mediator, and the homeDataList observer in setupViews writes into
 * that adapter, so the adapter must exist before the first list arrives. Both keyboard actions go
 * through handleActionClick. It sends the user to keyboard setup when needed, with setupLauncher
 * leading on to the tryout screen afterwards, or opens tryout directly. Page views are logged when
 * data arrives and when the fragment becomes visible, and ad loaders are started on every resume.
 */
package app.home

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import g2.Analytics
import base.BaseBindingFragment
import click.ClickAdapter
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayoutMediator
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.data.model.partner.AppLuckEntry
import com.bralerix.ui.themes.detail.ThemeDetailHelper
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import databinding.HomeFragmentBinding
import extensions.launchSafely
import extras.Extras
import interstitial.InterstitialAdLoader
import nativead.HomeNativeAdLoader
import nativead.ListNativeAdLoader
import pager.HomePagerAdapter
import partner.PartnerViewModel
import setup.KeyboardSetupChecker
import state.LoadState
import app.ui.TabSelectionListener
import app.ui.TabViews
import tracking.AnalyticsParamsFactory
import tracking.PageTracker
import jp.wasabeef.glide.transformations.BlurTransformation

class HomeFragment : BaseBindingFragment<HomeFragmentBinding>() {

    /**
     * Lateinit, assigned only in setupPagerAndTabs and read by the list observer and
     * trackCurrentPage, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var homePagerAdapter: HomePagerAdapter
    lateinit var tabLayoutMediator: TabLayoutMediator
    /**
     * Holds null, and the two colours below hold 0, until setupPagerAndTabs loads them from
     * resources.
     */
    var tabExpandedBackground: Drawable? = null
    @ColorInt var expandedColor: Int = 0
    @ColorInt var neonBgColor: Int = 0
    var pendingPosition: Int = 0

    /**
     * Registered as a field initializer because the platform requires result launchers to be
     * registered before the fragment reaches STARTED. The result code is ignored, and only a fresh
     * setup check decides whether tryout opens.
     */
    private val setupLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        // Back from the keyboard setup: go on to the tryout page once setup is done
        if (!KeyboardSetupChecker.needsSetup(requireActivity())) {
            openTryoutKeyboard()
        }
    }

    private val homeViewModel: HomeViewModel by viewModels()
    private val partnerViewModel: PartnerViewModel by viewModels(factoryProducer = { PartnerViewModel.Factory })

    private val trackPageRunnable = Runnable { trackCurrentPage() }

    /** One listener, so a home list that comes again adds no second one. */
    private val tabSelectedListener = HomeTabSelectedListener(this)

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return HomeFragmentBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {
        binding.KeyboardContainer.set(requireContext().packageName)
        // Apply and preview run the same flow; the flag only changes which analytics event name is
        // logged.
        binding.applyV.setOnClickListener(ClickAdapter { handleActionClick(true) })
        binding.KeyboardContainer.setOnClickListener(ClickAdapter { handleActionClick(false) })
        binding.categoryStatusView.setRetryListener {
            homeViewModel.loadData()
        }
        homeViewModel.loadState.observe(this) { loadState ->
            binding.categoryStatusView.setErrorVisible(false)
            binding.categoryStatusView.setLoadingVisible(false)
            when (loadState) {
                LoadState.LOADING -> binding.categoryStatusView.setLoadingVisible(true)
                LoadState.ERROR -> binding.categoryStatusView.setErrorVisible(true)
                else -> Unit
            }
        }
        homeViewModel.homeDataList.observe(this) {
            // Each emitted list replaces the pager's data, then the page now showing is logged.
            homePagerAdapter.setHomeDataList(it)
            trackCurrentPage()
            binding.tabLayout.addOnTabSelectedListener(tabSelectedListener)
        }
        // Starts the fetch; the retry listener above repeats this same call after an error.
        homeViewModel.loadData()
        partnerViewModel.appLuckEntry.observe(viewLifecycleOwner) {
            bindPartnerIcon(it)
        }
        partnerViewModel.load()
    }

    private fun handleActionClick(isApply: Boolean) {
        if (KeyboardSetupChecker.needsSetup(requireActivity())) {
            val bundle = Extras.of("keyboard", "keyboard")
            setupLauncher.launchSafely(SetupKeyboardActivity.newIntent(requireActivity(), bundle))
        } else {
            openTryoutKeyboard()
        }
        // Logged after either path has started. For example, isApply true sends "apply_click"
        // under "keyboard_page".
        Analytics.logEvent(context, "keyboard_page", if (isApply) "apply_click" else "preview_click", AnalyticsParamsFactory.create(requireContext()))
    }

    private fun bindPartnerIcon(entry: AppLuckEntry) {
        // Without a creative source the method returns, and the icon keeps whatever visibility the
        // layout gave it.
        val src = entry.creative?.src ?: return

        Glide.with(this).load(src).into(binding.ivPartnerEntry)
        binding.ivPartnerEntry.visibility = View.VISIBLE
        binding.ivPartnerEntry.setOnClickListener {
            partnerViewModel.openEntry(requireActivity())
        }
    }

    override fun setupPagerAndTabs() {
        binding.appMore.setOnClickListener {
            startActivity(Intent(activity, AppMoreActivity::class.java))
        }

        binding.diyFloatAction.setOnClickListener {
            activity?.let { ar ->
                val intent = Intent(ar, MessageDetailActivity::class.java)
                messageStartActivity(ar, intent)
            }
        }

        tabExpandedBackground = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.bg_shape_home_tablayout_expanded,
        )
        expandedColor = ContextCompat.getColor(requireContext(), R.color.bg_home_expanded_color)
        neonBgColor = ContextCompat.getColor(requireContext(), R.color.neon_bg_color)

        binding.appActionBar.addOnOffsetChangedListener(
            PageChangeListener(this),
        )

        val activity = requireActivity()
        val bg = binding.bgIV
        Glide.with(activity)
            .load(R.drawable.keyboard_preview_screenshot)
            .transform(BlurTransformation())
            .into(bg)

        // The adapter is set on the pager before the mediator is created, because attach builds
        // one tab per adapter item.
        homePagerAdapter = HomePagerAdapter(this, TabTitleProvider)
        binding.viewPager2.adapter = homePagerAdapter

        // 使用 TabConfigStrategy 对不同的 Tab 可以做不同的配置
        tabLayoutMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager2, TabConfigStrategy(this))
        // Added before attach so the listener is in place when attach creates the tabs and selects
        // the current one.
        bindLayoutToTabAnimation()
        tabLayoutMediator.attach()
    }

    fun trackCurrentPage() {
        // realBinding is null when no view exists, so a late call does nothing. A tab count of 0
        // means no data has been loaded yet.
        val binding = realBinding ?: return
        if (binding.tabLayout.tabCount > 0) {
            val currentPage = homePagerAdapter.getPageName(binding.viewPager2.currentItem)
            // For example, if getPageName returns "hot" for the current item, the tracked page is
            // "keyboard_page_hot".
            PageTracker.track(this, "keyboard_page_$currentPage")
        }
    }

    private fun bindLayoutToTabAnimation() {
        val tabLayout = binding.tabLayout
        val tabSelectionListener = TabSelectionListener(tabLayout, TabViews.tabTextColors)
        binding.tabLayout.addOnTabSelectedListener(tabSelectionListener)
    }

    private fun openTryoutKeyboard() {
        // Does nothing when the fragment is no longer attached to an activity.
        activity?.let {
            val packageName = it.packageName ?: return
            // Prepared before the activity starts so the tryout screen opens with this package's
            // theme already set up.
            ThemeDetailHelper.prepare(packageName)
            it.startActivity(TryoutKeyboardActivity.newIntent(it, packageName, "keyboard", null))
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = activity ?: return
        // Called on every resume, so each return to the home screen asks all three loaders to load
        // again.
        InterstitialAdLoader.load(activity)
        HomeNativeAdLoader.load(activity)
        ListNativeAdLoader.load(activity)
    }

    override fun onUserVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            // The preview gets onShow and onHide as visibility changes, but a page view is tracked
            // only when the fragment becomes visible.
            binding.KeyboardContainer.onShow()
            trackCurrentPage()
        } else {
            binding.KeyboardContainer.onHide()
        }
    }
}
