/*
 * Shows a saved DIY theme in a keyboard preview and offers three actions: apply it, unlock it
 * through a reward ad, or close the screen. onCreate connects the click handlers and builds the
 * preview with its editing controls hidden or disabled. It also binds each view model LiveData to
 * an observer, shows the entry ads, and registers orderListener before asking UnlockRewardAd to
 * load. Clicks go through onClick to unlockTheme, the apply branch or closeSafely. unlockTheme and
 * the listener's onUpdate share job and orderListener.needRefresh. The listener is removed again
 * in onDestroy.
 */
package com.bralerix.themecreator

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import base.BindingActivity
import ck.BackgroundObserver
import ck.ButtonEffectObserver
import ck.DividerColorObserver
import ck.FontObserver
import ck.FunctionIconsObserver
import ck.KeyBackgroundObserver
import ck.KeyBorderObserver
import ck.KeyTextColorObserver
import ck.PopupBackgroundObserver
import ck.SoundObserver
import ck.ThemeLoadedObserver
import ck.UnlockEnabledObserver
import ck.UnlockModeObserver
import ck.prepareMask
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.plugin.manager.App
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import setup.KeyboardSetupChecker
import dl.FeatureFlags
import ek.ThemePreviewHolder
import app.ui.StatusBarUtils
import app.ui.hide
import app.ui.show
import tracking.AnalyticsParamsFactory
import fj.AnalyticsTracker
import fn.TryoutHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import li.OrderListener
import lk.DiyThemeIntentParser
import lk.DiyThemeViewModel
import lk.UnlockMode
import mi.DiySaveNativeAd
import mi.PageInterstitialAd
import ni.PageNativeAd
import placements.EnterInterstitialAd
import placements.ExitInterstitialAd
import placements.UnlockRewardAd
import wd.AdManager
import wi.ActivityDiyThemeSaveBinding
import xh.ThemeResolver

/**
 * Activity shown after a DIY theme is saved.
 */
class DiyThemeSaveActivity :
    BindingActivity<ActivityDiyThemeSaveBinding>(),
    View.OnClickListener,
    ThemePreviewHolder.PreviewListener {

    /**
     * Assigned only in onCreate; reading previewHolder earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPreviewHolder: ThemePreviewHolder
    val previewHolder get() = mPreviewHolder
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
    }
    /**
     * Created lazily on first access with a factory built from this activity's intent, so it must
     * not be touched before the intent is available.
     */
    private val viewModel by viewModels<DiyThemeViewModel> {
        DiyThemeIntentParser(intent)
    }
    /**
     * Starts the keyboard setup screen from the apply button; its result is ignored, so the user
     * must tap apply again after setup.
     */
    private val setupLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
    }

    /**
     * Holds the coroutine launched by unlockTheme while it waits for the reward ad; onUpdate
     * cancels it.
     */
    private var job: Job? = null
    private val orderListener = object : OrderListener() {
        // Set to true only when the user tapped unlock before the reward ad was loaded; onUpdate
        // then refreshes once and clears it, so later updates are ignored.
        var needRefresh = false
        override fun onSuccess(oid: String) {
            super.onSuccess(oid)
            // A completed order unlocks the theme in the view model, whose unlockMode change
            // reaches UnlockModeObserver.
            viewModel.unlock()
        }

        override fun onUpdate(oid: String) {
            if (needRefresh) {
                // The waiting coroutine is cancelled before the status is refreshed, so the two do
                // not both update the ad views.
                job?.cancel(null)
                refreshAdStatus()
                needRefresh = false
            }
        }
    }

    override fun getViewBinding(): ActivityDiyThemeSaveBinding {
        return ActivityDiyThemeSaveBinding.inflate(layoutInflater)
    }

    override fun getPageName(): String {
        return "DiyThemeSaveActivity"
    }

    /**
     * With needCleanup true, finishes directly unless TryoutHelper asks for a tryout, in which
     * case TryoutKeyboardActivity is started with the theme first. With false, shows the exit
     * interstitial and then finishes.
     */
    private fun close(needCleanup: Boolean) {
        if (needCleanup) {
            val theme = viewModel.themeInfo
            // Without theme info both tracking values fall back to "", and timeStamp does the same
            // when any link in its chain is null.
            val trackName = if (theme != null) theme.name else ""
            val timeStamp = theme?.customTheme?.timeStamp?.toString() ?: ""
            if (!TryoutHelper.shouldShowTryout(this, "diy", trackName ?: "", timeStamp)) {
                finish()
                return
            }
            startActivity(TryoutKeyboardActivity.newIntent(this, "diy", theme, null))
            finish()
        } else {
            ExitInterstitialAd.show(this)
            finish()
        }
    }

    /**
     * Both branches end the same way, with the exit interstitial shown and the activity finished,
     * because the saved case calls close(false).
     */
    private fun closeSafely() {
        val customTheme = viewModel.customTheme
        val needClean = customTheme?.isSaved ?: false
        if (needClean) {
            close(false)
        } else {
            ExitInterstitialAd.show(this)
            finish()
        }
    }

    /**
     * Idle state of the unlock button: spinner hidden, background and "unlock" text visible.
     */
    private fun refreshUI() {
        binding.loadingIV.hide()
        binding.bgAdView.show()
        binding.tvAdUnlock.show()
    }

    private fun unlockTheme() {
        // Does nothing while unlockMode has no value or is anything other than PURCHASE.
        val state = viewModel.unlockMode.value ?: return
        if (state != UnlockMode.PURCHASE)
            return
        val canUnLock = UnlockRewardAd.isLoaded()
        if (canUnLock) {
            orderListener.needRefresh = false
            // A loaded ad is shown at once, and needRefresh is cleared so a later onUpdate does
            // not redraw the button.
            UnlockRewardAd.show(this)
        } else {
            orderListener.needRefresh = true
            // Not loaded yet: a load is requested and the button redrawn; when FeatureFlags allows
            // waiting, at most one refresh coroutine runs at a time.
            UnlockRewardAd.load(this, null)
            refreshAdStatus()
            if (FeatureFlags.shouldWaitForAd()) {
                if (job?.isActive != true) {
                    job = lifecycleScope.launch {
                        refreshAdStatus()
                    }
                }
            }
        }
        // Reported on every tap in PURCHASE mode, whichever branch ran.
        AnalyticsTracker.report("diy_finish_page", "unlock_click", AnalyticsParamsFactory.create(App.getContext()))
    }

    private fun refreshAdStatus() {
        // Returns early once the activity is finishing, so views are not changed on a closing
        // screen.
        if (isFinishing) {
            return
        }
        val oid = UnlockRewardAd.oid

        val ad = AdManager.getAd(oid)
        // If no ad exists for UnlockRewardAd.oid, or it reports unavailable, the button goes back
        // to its idle state. Otherwise the unlock text is hidden and the spinner shown.
        val adAvailable = ad != null && ad.isAvailable(null)
        if (!adAvailable) {
            refreshUI()
            return
        }
        binding.tvAdUnlock.hide()
        binding.bgAdView.show()
        binding.loadingIV.show()
    }

    override fun onBackPressed() {
        val customTheme = viewModel.customTheme
        val needCleanup = customTheme?.isSaved ?: false
        if (needCleanup) {
            // A saved theme is marked as not applied before leaving.
            viewModel.themeApplied.value = false
        }
        // ComponentActivity passes this to onBackPressedDispatcher, where the enabled callback
        // added in onCreate runs closeSafely.
        super.onBackPressed()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_diy_theme_save_close -> {
                closeSafely()
            }
            // The ad background, its text and the preview layout all lead to unlockTheme.
            R.id.bgAdView, R.id.tvAdUnlock -> {
                unlockTheme()
            }
            R.id.tv_diy_theme_save_apply -> {
                val context = this
                // When the keyboard still needs setup, the setup screen is launched and the theme
                // is not applied in this tap.
                if (KeyboardSetupChecker.needsSetup(context)) {
                    // The capacity of 3 is only an initial size; the Bundle grows to hold all five
                    // entries.
                    val bundle = Bundle(3).apply {
                        putString("name", "diy")
                        putString("key", "diy")
                        putString("source", "diy")
                        putString("type", "diy")
                        putString("activate_source", "other")
                    }
                    val intent = Intent(context, SetupKeyboardActivity::class.java).apply {
                        putExtra("extra_bundle", bundle)
                    }
                    setupLauncher.launch(intent)
                    return
                }
                val theme = viewModel.themeInfo
                // Only a present theme is applied and flagged; the apply_click event is still
                // reported when theme info is null.
                if (theme != null) {
                    ThemeResolver.Holder.INSTANCE.applyTheme(theme)
                    viewModel.themeApplied.value = true
                }
                AnalyticsTracker.report(
                    "diy_finish_page",
                    "apply_click",
                    AnalyticsParamsFactory.create(App.getContext())
                )
            }
            R.id.theme_preview_layout -> {
                unlockTheme()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.ivDiyThemeSaveClose.setOnClickListener(this)
        binding.bgAdView.setOnClickListener(this)
        binding.tvAdUnlock.setOnClickListener(this)
        binding.tvDiyThemeSaveApply.setOnClickListener(this)
        binding.themePreviewLayout.setOnClickListener(this)

        // The lambda given to ThemePreviewHolder sends its callback to unlockTheme, the same path
        // as tapping the unlock button.
        val previewViewImageContainer = binding.themePreview.root as ViewGroup
        val previewViewTextContainer = binding.fabKeyboardPreviewSwitch
        mPreviewHolder = ThemePreviewHolder(
            previewViewImageContainer,
            previewViewTextContainer,
            this
        ) {
            unlockTheme()
        }
        // The settings panel, opacity and blur controls are hidden, and the sound and text colour
        // controls disabled.
        mPreviewHolder.settingsPanel.root.visibility = View.GONE
        mPreviewHolder.opacitySeekBar.hide()
        mPreviewHolder.blurSeekBar.hide()
        mPreviewHolder.soundSeekBar.disable()
        mPreviewHolder.textColorSeekBar.disable()

        // Adjust the margins of the preview keys.
        val margin = resources.getDimensionPixelSize(R.dimen.custom_keyboard_key_margin)
        // With margin m from the dimension resource, regular keys, function keys and the space key
        // get m left and right. Left keys get 2m on the left, right keys 2m on the right and
        // bottom keys 2m at the bottom. Views without MarginLayoutParams keep their margins.
        mPreviewHolder.keys.forEach { view: View ->
            val lp = view.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.leftMargin = margin
                lp.rightMargin = margin
            }
            // Assigning layoutParams back makes the view request a new layout, so the changed
            // margins take effect.
            view.layoutParams = lp
        }
        // Function, left, right and bottom keys also have their background cleared to transparent;
        // regular keys keep theirs.
        mPreviewHolder.functionKeys.forEach { view: View ->
            view.setBackgroundColor(Color.TRANSPARENT)
            val lp = view.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.leftMargin = margin
                lp.rightMargin = margin
            }
            view.layoutParams = lp
        }
        mPreviewHolder.space.apply {
            val lp = layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.leftMargin = margin
                lp.rightMargin = margin
            }
            layoutParams = lp
        }
        mPreviewHolder.leftKeys.forEach { view: View ->
            view.setBackgroundColor(Color.TRANSPARENT)
            val lp = view.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.leftMargin = margin * 2
            }
            view.layoutParams = lp
        }
        mPreviewHolder.rightKeys.forEach { view: View ->
            view.setBackgroundColor(Color.TRANSPARENT)
            val lp = view.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.rightMargin = margin * 2
            }
            view.layoutParams = lp
        }
        mPreviewHolder.bottomKeys.forEach { view: View ->
            view.setBackgroundColor(Color.TRANSPARENT)
            val lp = view.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.bottomMargin = margin * 2
            }
            view.layoutParams = lp
        }

        // Each observer is tied to this activity's lifecycle, so updates stop when it is
        // destroyed; prepareMask likewise runs in lifecycleScope and is cancelled with it.
        viewModel.apply {
            themeLoaded.observe(this@DiyThemeSaveActivity, Observer(ThemeLoadedObserver))
            unlockMode.observe(this@DiyThemeSaveActivity, Observer(UnlockModeObserver(this@DiyThemeSaveActivity)))
            background.observe(this@DiyThemeSaveActivity, Observer(BackgroundObserver(this@DiyThemeSaveActivity)))
            keyBackground.observe(this@DiyThemeSaveActivity, Observer(KeyBackgroundObserver(this@DiyThemeSaveActivity)))
            keyTextColor.observe(this@DiyThemeSaveActivity, Observer(KeyTextColorObserver(this@DiyThemeSaveActivity)))
            font.observe(this@DiyThemeSaveActivity, Observer(FontObserver(this@DiyThemeSaveActivity)))
            popupBackground.observe(this@DiyThemeSaveActivity, Observer(PopupBackgroundObserver(this@DiyThemeSaveActivity)))
            keyBorder.observe(this@DiyThemeSaveActivity, Observer(KeyBorderObserver(this@DiyThemeSaveActivity)))
            buttonEffect.observe(this@DiyThemeSaveActivity, Observer(ButtonEffectObserver(this@DiyThemeSaveActivity)))
            sound.observe(this@DiyThemeSaveActivity, Observer(SoundObserver(this@DiyThemeSaveActivity)))
            dividerColor.observe(this@DiyThemeSaveActivity, Observer(DividerColorObserver(this@DiyThemeSaveActivity)))
            functionIcons.observe(this@DiyThemeSaveActivity, Observer(FunctionIconsObserver(this@DiyThemeSaveActivity)))
            unlockEnabled.observe(this@DiyThemeSaveActivity, Observer(UnlockEnabledObserver(this@DiyThemeSaveActivity)))

            lifecycleScope.launch { prepareMask() }
        }
        DiySaveNativeAd.showIn(binding.adContainer, this)
        EnterInterstitialAd.show(this)
        // The listener is added before load is requested, so it is already registered when that
        // request produces events.
        UnlockRewardAd.addListener(orderListener)
        UnlockRewardAd.load(this, null)

        val context = App.getContext()
        AnalyticsTracker.report(
            "diy_finish_page",
            "show",
            AnalyticsParamsFactory.create(context)
        )
        // This enabled callback takes every back press, both gesture and key, and routes it to
        // closeSafely.
        onBackPressedDispatcher.addCallback(this) {
            closeSafely()
        }
    }

    override fun onDestroy() {
        // Removing the listener stops UnlockRewardAd from calling into this activity, which
        // orderListener refers to, after it is destroyed.
        UnlockRewardAd.removeListener(orderListener)
        super.onDestroy()
    }

    override fun onTagSelected(position: Int) {
        // do nothing
    }

    override fun onProgressChanged(progress: Float, fromUser: Boolean) {
        // do nothing
    }

    override fun onColorSelected(color: Int) {
        // do nothing
    }

    override fun onPreviewClick() {
        // do nothing
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, preloading the exit and page ads for later use.
        ExitInterstitialAd.loadIfNeeded(this)
        PageInterstitialAd.loadIfNeeded(this)
        PageNativeAd.loadIfNeeded(this)
    }

    override fun setupStatusBar() {
        StatusBarUtils.setup(this)
    }
}
