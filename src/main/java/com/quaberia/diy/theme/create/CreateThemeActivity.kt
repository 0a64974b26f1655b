/*
 * Hosts the DIY keyboard-theme editor: a ViewPager2 of resource tabs whose selections are passed
 * to CreateThemeViewModel, plus a DiyPreviewFragment laid over the pages on demand. initViews
 * merges the launch TrackSpec, sets up the pager, tabs and a floating preview button that hides on
 * scroll, and registers a local finish receiver that onDestroy unregisters. Back press, the back
 * icon and onExitRequest all go through exitPage, which closes the preview first, asks for
 * confirmation when the view model is modified, and otherwise finishes. DiyThemeTracker state is
 * shared across these paths and drives exit and tab-show reports.
 */
package com.quaberia.diy.theme.create

import ads.DiyApplyAd
import ads.DiyBannerAd
import ads.DiyEnterAd
import ads.DiyExitAd
import ads.DiyRewardAd
import ads.DiySaveAd
import ads.DiyUnlockAd
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import base.BindingActivity
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayoutMediator
import com.ikeyboard.theme.galaxy.butterfly.R
import com.quaberia.diy.theme.receiver.DiyFinishReceiver
import com.quaberia.diy.theme.res.bg.model.BackgroundCurrentThemeItem
import com.quaberia.diy.theme.res.bg.model.DiyBgSelectItem
import com.quaberia.diy.theme.res.button.model.DiyButtonItem
import com.quaberia.diy.theme.res.effect.ButtonEffectItem
import com.quaberia.diy.theme.res.sound.model.TalraRelItem
import com.bralerix.plugin.track.TrackSpec
import ro.LiveDataObserver
import click.setSingleClickListener
import databinding.ActivityCreateThemeBinding
import dialog.CommonConfirmDialog
import diy.resource.ui.OnDiyResChangedListener
import diycreate.CreateThemeListener
import diycreate.CreateThemePagerAdapter
import diycreate.CreateThemeViewModel
import app.diy.DiyTabConfigurator
import diypreview.DiyPreviewFragment
import diyres.DiyResSelectListener
import diytrack.DiyThemeTracker
import diytrack.ExitDirectly
import diytrack.ExitWithoutSave
import tracking.TrackSpecHelper
import track.Tracker
import app.ui.StatusBarUtils
import app.ui.ViewUtils
import viewmodel.ViewModelFactories

class CreateThemeActivity : BindingActivity<ActivityCreateThemeBinding>(), DiyResSelectListener, CreateThemeListener, OnDiyResChangedListener {
    private val viewModel = viewModels<CreateThemeViewModel> { ViewModelFactories.create(this) }
    /**
     * Created once with an empty arguments Bundle and reused for every show and hide; showPreview
     * adds it to the container on the first call only.
     */
    private val previewFragment = DiyPreviewFragment().apply {
        Bundle().also {
            arguments = it
        }
    }

    private lateinit var pageAdapter: CreateThemePagerAdapter
    /**
     * Set in initViews; the page callback updates tab indicators only when this is non-null.
     */
    private var tabMediator: DiyTabConfigurator? = null
    /**
     * Starts empty and is filled in initViews by merging the spec carried in the launch intent.
     */
    private val trackSpec = TrackSpec()

    /**
     * Shared by the preview button's layout params, the scroll callbacks and page changes, so all
     * of them slide the same button.
     */
    private val scrollBehavior = HideBottomViewOnScrollBehavior<FloatingActionButton>()

    companion object {
        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context, trackSpec: TrackSpec?, useCurrentTheme: Boolean = false): Intent {
            val intent = Intent(context, CreateThemeActivity::class.java)
            TrackSpecHelper.putToIntent(intent, trackSpec)
            intent.putExtra("user_current_theme", useCurrentTheme)
            return intent
        }
    }

    override fun inflateBinding(): ActivityCreateThemeBinding {
        return ActivityCreateThemeBinding.inflate(layoutInflater, null, false)
    }

    override fun initObservers() {
        // A save event closes the preview if it is open.
        getViewModel().saveEvent.observe(this, LiveDataObserver { hidePreview() })
        binding.ivBack.setOnClickListener { exitPage(true) }
        binding.tvSave.setSingleClickListener { getViewModel().saveTheme() }
        binding.fbPreview.setSingleClickListener { showPreview() }
        // System back uses the same exit flow as the back icon, so unsaved changes still trigger
        // the confirm dialog.
        onBackPressedDispatcher.addCallback(this) {
            exitPage(true)
        }
    }

    override fun initStatusBar() {
        StatusBarUtils.setTranslucent(this)
    }

    override fun initViews() {
        val trackSpec = TrackSpecHelper.fromIntent(intent)
        // A missing intent spec is replaced by an empty TrackSpec, so the merge always runs.
        TrackSpecHelper.merge(this@CreateThemeActivity.trackSpec, trackSpec ?: TrackSpec())
        DiyEnterAd.show(this)

        // Reset comes before updateTrack, so the tracker starts this session from the merged spec.
        DiyThemeTracker.reset()
        DiyThemeTracker.updateTrack(this@CreateThemeActivity.trackSpec)

        pageAdapter = CreateThemePagerAdapter(this@CreateThemeActivity, this@CreateThemeActivity)
        // The current theme is preselected only when the flag is set and both title and key are
        // non-empty; a title "galaxy" yields the name "kbtheme_galaxy".
        if (intent.getBooleanExtra("user_current_theme", false)) {
            val title = this@CreateThemeActivity.trackSpec.title
            val key = this@CreateThemeActivity.trackSpec.key
            if (title.isNotEmpty() && key.isNotEmpty()) {
                // 使用当前主题
                pageAdapter.currentThemeItem = BackgroundCurrentThemeItem("kbtheme_${title}", key)
            }
        }
        binding.viewPager.let {
            it.adapter = pageAdapter
            it.registerOnPageChangeCallback(pageChangeCallback)
            // Keeps one neighbouring page on each side alive while swiping.
            it.offscreenPageLimit = 1
        }
        val tabConfigurator = DiyTabConfigurator(this, binding.tabLayout)
        tabMediator = tabConfigurator
        // The configurator builds each tab and is also stored so the page callback can restyle the
        // tab views.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, tabConfigurator).attach()

        // 设置为可滑动收起的bottom
        val previewButton = binding.fbPreview
        // The cast requires fbPreview to be a direct child of a CoordinatorLayout; the behavior
        // only takes effect when the params are set back.
        val layoutParams = previewButton.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.behavior = scrollBehavior
        previewButton.layoutParams = layoutParams
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, IntentFilter("action_finish_diy_event"))
    }

    /**
     * Order matters: an open preview is closed instead of exiting, then unsaved changes ask for
     * confirmation. tryNotifySave only gates the direct-exit report; onExitRequest passes false,
     * so no report is made there.
     */
    fun exitPage(tryNotifySave: Boolean) {
        // 返回，先判断是否应该隐藏预览
        if (previewFragment.isVisible) {
            hidePreview()
        } else if (getViewModel().isModified) {
            CommonConfirmDialog.run {
                setContent(getString(R.string.diy_exit_create_theme_text))
                setNegativeText(getString(R.string.diy_exit_create_theme_negative))
                // Confirming reports an exit without saving along with the tracker's selected
                // items, shows the exit ad and finishes.
                positiveAction = {
                    DiyThemeTracker.let { instance ->
                        instance.reportExitWithChanges(instance.buildTrackSpec(), instance.selectedItems, ExitWithoutSave)
                    }
                    DiyExitAd.show(this@CreateThemeActivity)
                    finish()
                    true
                }
                setPositiveText(getString(R.string.diy_exit_create_theme_positive))
                setPositiveTextColor(R.color.diy_permission_positive_color)
                // Cancelling only reports the cancel and leaves the editor open.
                setNegativeAction {
                    DiyThemeTracker.reportExitCancel()
                    true
                }
                build()
            }.showDialog(supportFragmentManager, "ExitDialog")
        } else {
            if (tryNotifySave) {
                DiyThemeTracker.let { instance ->
                    instance.reportExit(instance.buildTrackSpec(), ExitDirectly)
                }
            }
            DiyExitAd.show(this)
            finish()
        }
    }

    /**
     * Acts only while the fragment is visible. commitAllowingStateLoss lets the hide go through
     * even after state is saved, and the container is gone even if the transaction throws.
     */
    fun hidePreview() {
        if (previewFragment.isVisible) {
            try {
                val fm = supportFragmentManager
                val transaction = fm.beginTransaction()
                transaction.hide(previewFragment)
                transaction.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            ViewUtils.gone(binding.flPreviewContent)
        }
    }

    /**
     * The container is made visible first. On the first call the fragment is added; later calls
     * only show it again and then refresh it, because an already-added fragment keeps stale
     * content.
     */
    fun showPreview() {
        if (isFinishing) return
        ViewUtils.visible(binding.flPreviewContent)
        var needUpdate = false
        try {
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            if (!previewFragment.isAdded) {
                transaction.add(R.id.flPreviewContent, previewFragment)
                transaction.show(previewFragment)
            } else {
                needUpdate = true
                transaction.show(previewFragment)
            }
            transaction.commitAllowingStateLoss()
            // Runs the commit right away so the fragment is shown before refreshPreview is called.
            fm.executePendingTransactions()
            if (needUpdate) {
                previewFragment.refreshPreview()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The selection callbacks from the tab pages pass items, nulls included, straight to the view
     * model.
     */
    override fun onSoundItemSelected(item: TalraRelItem?) {
        getViewModel().onSoundItemSelected(item)
    }

    override fun onBgItemSelected(item: DiyBgSelectItem) {
        getViewModel().onBackSelected(item)
    }

    override fun onEffectItemSelected(item: ButtonEffectItem?) {
        getViewModel().onEffectItemSelected(item)
    }

    override fun onDestroy() {
        // LocalBroadcastManager is a per-application singleton, so the application context reaches
        // the same instance the receiver was registered on.
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(finishReceiver)
        super.onDestroy()
    }

    override fun onResume() {
        // On every resume the banner is loaded and each ad type is preloaded again.
        super.onResume()
        // 广告加载容器
        DiyBannerAd.loadBanner(binding.adContainer, this)
        // 广告预加载
        DiyBannerAd.preload(this)
        DiyUnlockAd.preload(this)
        DiySaveAd.preload(this)
        DiyApplyAd.preload(this)
        DiyEnterAd.preload(this)
        DiyExitAd.preload(this)
        DiyRewardAd.preload(this)
    }

    override fun onButtonItemSelected(item: DiyButtonItem?) {
        getViewModel().onButtonItemSelected(item)
    }

    fun getViewModel(): CreateThemeViewModel {
        return viewModel.value
    }

    override fun onPreviewClose() {
        // realBinding may be null, for example after the views are torn down; in that case the
        // safe call makes this a no-op.
        if (realBinding?.flPreviewContent?.visibility == View.VISIBLE) {
            hidePreview()
        }
    }

    /**
     * Nothing to do when the preview finishes loading.
     */
    override fun onPreviewLoaded() {}

    override fun onExitRequest() {
        exitPage(false)
    }

    /**
     * Content scrolling slides the preview button away; going idle brings it back.
     */
    override fun onScrollDown() = scrollBehavior.slideDown(binding.fbPreview)

    override fun onScrollIdle() = scrollBehavior.slideUp(binding.fbPreview)

    private val pageChangeCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // 没有特效页时，第3页为音效页
                getViewModel().currentTab = if (position == 2) {
                    if (pageAdapter.hasEffectTab) 2 else 3
                } else {
                    position
                }
                tabMediator?.let {
                    binding.tabLayout.let { tabLayout ->
                        val tabCount = tabLayout.tabCount
                        // Indicators follow the raw pager position, not the mapped currentTab.
                        for (i in 0 until tabCount) {
                            val tabAt = tabLayout.getTabAt(i)
                            val customView = tabAt?.customView
                            if (customView != null) {
                                val indicator: View? =
                                    customView.findViewById(R.id.indicator)
                                val imageView: AppCompatImageView? =
                                    customView.findViewById(R.id.ivCompat)
                                if (i == position) {
                                    indicator?.let {
                                        ViewUtils.visible(it)
                                    }
                                    imageView?.isSelected = true
                                } else {
                                    indicator?.let {
                                        ViewUtils.gone(it)
                                    }
                                    imageView?.isSelected = false
                                }
                            }
                        }
                    }
                }
                // Switching tabs brings the preview button back if scrolling had hidden it.
                scrollBehavior.let { behavior ->
                    if (behavior.isScrolledDown) {
                        behavior.slideUp(binding.fbPreview)
                    }
                }

                // 预览已显示时，切换tab要更新下
                if (binding.flPreviewContent.isShown) {
                    // Refreshing needs the fragment to be added; a visible container alone is not
                    // enough.
                    if (previewFragment.isAdded) {
                        previewFragment.refreshPreview()
                    }
                }

                // 每个tab只上报一次展示
                DiyThemeTracker.let {
                    // shownTabs keys on the mapped tab, so each tab reports "show" only once, as
                    // long as the shared set keeps it.
                    val curTab = getViewModel().currentTab
                    if (!DiyThemeTracker.shownTabs.contains(curTab.toString())) {
                        DiyThemeTracker.shownTabs.add(curTab.toString())

                        val trackSpecShowTab = it.buildTrackSpec()
                        trackSpecShowTab.putExtra(
                            "tab", when (curTab) {
                                1 -> "button_background"
                                2 -> "special_effect"
                                3 -> "sound"
                                else -> "background"
                            }
                        )
                        Tracker.report("diy_theme_page", "show", trackSpecShowTab)
                    }
                }
            }
        }

    private val finishReceiver = object : DiyFinishReceiver() {
        override fun onFinish() {
            // Ignores the broadcast when the activity is already finishing, for example through
            // exitPage.
            if (isFinishing) return
            finish()
        }
    }
}
