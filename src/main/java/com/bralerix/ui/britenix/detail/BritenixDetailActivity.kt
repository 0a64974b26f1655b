/*
 * Shows one keyboard resource, chosen by a key and a type from the launch intent, and drives its
 * lock, download and apply flow. initViews reads the intent extras, sets up the list and wires the
 * buttons to the view model. observeData turns the view model's states into visible buttons,
 * progress and ads, and starts the first load. The resType field is shared by all of these: it
 * picks the list layout, the ad slot, the daily ad key and the keyboard type passed on apply. Ads
 * are preloaded in onPostCreate, the banner is shown on each resume and the exit ad is shown in
 * onDestroy.
 */
package com.bralerix.ui.britenix.detail

import al.BundleHelper
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isInvisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import base.BindingActivity
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.gyf.immersionbar.ImmersionBar
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.plugin.ad.AdCoverManager
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import df.DensityUtils
import setup.KeyboardSetupChecker
import app.ui.gone
import app.ui.visible
import fj.putReportParams
import fn.PrefsHelper
import il.DownloadHelper
import il.BritenixContentItem
import il.BritenixDetailViewModel
import il.BritenixListAdapter
import zallerio.data.RectItemDecoration
import oi.AdLifecycleHolder
import oi.ApplyAds
import oi.BannerAds
import oi.DownloadAds
import oi.ResourceAds
import oi.TryoutAds
import click.clickDebounce
import sf.IntentParams
import wi.ActivityBritenixDetailBinding
import java.util.Calendar

class BritenixDetailActivity : BindingActivity<ActivityBritenixDetailBinding>() {
    private var resKey: String? = null
    /**
     * Defaults to 1 until initViews reads the intent; types 1, 2 and 3 each map to their own ad
     * slot, ad key and name below, and any other value falls back to type 1's ad slot.
     */
    private var resType = 1
    private val downloadHelper = DownloadHelper(this)

    private var adapter: BritenixListAdapter? = null
    private val viewModel by viewModels<BritenixDetailViewModel>()

    override fun setupStatusBar() {
        try {
            ImmersionBar.with(this).transparentStatusBar()
                .navigationBarColor(R.color.status_bar)
                .statusBarDarkFont(true, 0.2f).autoStatusBarDarkModeEnable(true, 0.2f)
                .autoNavigationBarDarkModeEnable(true, 0.2f)
                .autoDarkModeEnable(true).fitsSystemWindows(false)
                .navigationBarEnable(true).init()
        } catch (e: Exception) {
        }
    }

    override fun inflateBinding(): ActivityBritenixDetailBinding {
        return ActivityBritenixDetailBinding.inflate(layoutInflater)
    }

    /**
     * Loading hides the content with isInvisible, which keeps its layout space, and an error hides
     * it until the item observer shows it again.
     */
    override fun observeData() {
        viewModel.loadingState.observe(this) {
            binding.viewDetailStatus.setLoadingVisible(it)
            binding.flContentLayout.isInvisible = it
        }
        viewModel.errorState.observe(this) {
            binding.flContentLayout.isInvisible = true
            binding.viewDetailStatus.setErrorVisible(it)
        }
        viewModel.britenixItem.observe(this) { britenix ->
            binding.flContentLayout.isInvisible = britenix == null
            binding.tvResTitle.text = britenix?.title
            // A null item or null content submits null, which clears the list.
            adapter?.submitList(britenix?.content?.map {
                BritenixContentItem(it)
            })
        }
        // The event value picks the branch: 0 starts a download directly, and any other value asks
        // for an unlock in tryout mode; if the keyboard still needs setup, neither runs and the
        // setup screen opens instead.
        viewModel.applyEvent.observe(this) { downloadState ->
            if (KeyboardSetupChecker.needsSetup(this)) {
                val bundle = BundleHelper.createBundle(getResTypeName(), "other")
                val intent = SetupKeyboardActivity.newIntent(this, bundle)
                startActivity(intent)
            } else {
                if (downloadState == 0) {
                    downloadHelper.setDownloadType(1)
                    viewModel.startDownload()
                } else {
                    downloadHelper.setDownloadType(0)
                    viewModel.requestUnlock(SHOW_TRYOUT)
                }
            }
        }
        viewModel.downloadState.observe(this) { status ->
            binding.btnApply.visibility = View.GONE
            binding.btnUnlock.visibility = View.GONE
            binding.btnDownload.visibility = View.GONE
            binding.progressBar.root.visibility = View.GONE

            when (status) {
                BritenixDetailViewModel.LOCKED -> {
                    binding.btnUnlock.visibility = View.VISIBLE
                }
                BritenixDetailViewModel.DOWNLOADED -> {
                    binding.btnApply.visibility = View.VISIBLE
                }
                BritenixDetailViewModel.DOWNLOADING -> {
                    binding.progressBar.root.visibility = View.VISIBLE
                    // The listener is fetched through a reference on every event, so the callbacks
                    // are skipped once it yields nothing.
                    downloadHelper.listenerRef?.get()?.onDownloadStart()
                }
                BritenixDetailViewModel.FREE -> {
                    binding.btnDownload.visibility = View.VISIBLE
                }
            }
        }
        viewModel.progress.observe(this) { progress ->
            binding.progressBar.progressDownload.progress = progress
            downloadHelper.listenerRef?.get()?.onProgress(progress)
            // Completion is inferred from the value alone: a progress of 100 fires
            // onDownloadComplete, in addition to the onProgress call for that same value.
            if (progress == 100) {
                downloadHelper.listenerRef?.get()?.onDownloadComplete()
            }
        }
        // A true state shows the type's ad first; the ad is loaded again in either case, so the
        // slot is refilled after a show.
        viewModel.permitState.observe(this) {
            if (it) {
                when (resType) {
                    1 -> ResourceAds.Britenix
                    2 -> ResourceAds.TextArt
                    3 -> ResourceAds.Quote
                    else -> ResourceAds.Britenix
                }.show(this@BritenixDetailActivity)
            }
            when (resType) {
                1 -> ResourceAds.Britenix
                2 -> ResourceAds.TextArt
                3 -> ResourceAds.Quote
                else -> ResourceAds.Britenix
            }.load(this@BritenixDetailActivity)
        }
        // The first load starts only after every observer above is attached, so its results reach
        // the views.
        viewModel.loadResource(resKey, resType)

        // The ad is permitted once a day per resource type; the day is stored only when an ad is ready.
        val adKey = when (resType) {
            1 -> "ad_key_britenix"
            2 -> "ad_key_text_art"
            3 -> "ad_key_quote"
            else -> ""
        }
        val lastDay = PrefsHelper.getInt(adKey, -1)
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // Example: lastDay 41 and today 42 with the ad loaded stores 42, so a later open the same
        // day sees 42 and gets false; if the ad was not loaded, nothing is stored and the next
        // open is permitted again.
        if (lastDay != today && when (resType) {
                1 -> ResourceAds.Britenix
                2 -> ResourceAds.TextArt
                3 -> ResourceAds.Quote
                else -> ResourceAds.Britenix
            }.isLoaded()
        ) {
            PrefsHelper.setInt(adKey, today)
        }
        viewModel.mutablePermitState.value = lastDay != today

        // While the ad cover is on screen the banner container is hidden, and it is shown again on
        // dismiss; realBinding is null-checked, so a callback that arrives without a binding does
        // nothing.
        AdCoverManager.register(this, object : AdCoverManager.AdCoverListener {
            override fun onCoverShow() {
                realBinding?.adContainer?.gone()
            }

            override fun onCoverDismiss() {
                realBinding?.adContainer?.visible()
            }
        })
    }

    override fun initViews() {
        viewModel.setReportParams(INTENT_KEY_FULL_SCREEN, IntentParams.getReportParams(intent))
        resKey = intent?.getStringExtra(INTENT_KEY_RES_KEY)
        // A missing extra or a null intent both yield type 1.
        resType = intent?.getIntExtra(INTENT_KEY_RES_TYPE, 1) ?: 1
        adapter = BritenixListAdapter(resType)
        // Type 1 items are laid out in a three-column grid, and every other type in a single
        // vertical column.
        binding.rvResList.layoutManager = adapter?.let {
            if (it.resType == 1) {
                GridLayoutManager(this, 3)
            } else {
                LinearLayoutManager(this)
            }
        }
        binding.rvResList.adapter = adapter
        val dp4 = DensityUtils.dp2px(this, 4f)
        val first = Rect(0, dp4, 0, 0)
        val middle = Rect(0, dp4, 0, dp4)
        val last = Rect(0, dp4, 0, 0)
        // The count check keeps repeated initViews calls from onNewIntent from stacking a second
        // decoration.
        if (binding.rvResList.itemDecorationCount == 0) binding.rvResList.addItemDecoration(RectItemDecoration(first, middle, last))
        binding.imgBack.setOnClickListener {
            finish()
        }
        // Unlock, Apply and Download go through clickDebounce, while back and share use plain
        // listeners.
        binding.btnUnlock.clickDebounce {
            downloadHelper.setDownloadType(0)
            viewModel.requestUnlock(SHOW_ADS)
        }
        binding.btnApply.clickDebounce {
            applyBritenix()
        }
        binding.btnDownload.clickDebounce {
            downloadHelper.setDownloadType(1)
            viewModel.startDownload()
        }
        binding.viewDetailStatus.setRetryListener {
            viewModel.loadResource(resKey, resType)
        }
        binding.imgShare.setOnClickListener {
            viewModel.reportAction(STATE_SHARE)
        }
    }

    /**
     * Also reachable from outside this class since it is public; it repeats the setup check done
     * for the apply event, here putting the bundle under the "extra_bundle" extra itself.
     */
    fun applyBritenix() {
        if (KeyboardSetupChecker.needsSetup(this)) {
            val bundle = BundleHelper.createBundle(getResTypeName(), "other")
            val intent = Intent(this@BritenixDetailActivity, SetupKeyboardActivity::class.java)
            intent.putExtra("extra_bundle", bundle)
            startActivity(intent)
        } else {
            viewModel.reportAction(STATE_APPLY)
            // Each known type maps to its own keyboard type, for example type 2 gives 17, and any
            // other type gives 15.
            val keyBoardType = when (resType) {
                1 -> 16
                2 -> 17
                3 -> 18
                else -> 15
            }
            val intent = TryoutKeyboardActivity.newIntent(this, keyBoardType, "", null)
            intent.putReportParams(viewModel.getReportParams())
            val britenixItem = viewModel.britenixItem.value
            intent.putExtra("extra_britenix_group_key", britenixItem?.kbGroupKey)

            startActivity(intent)
            // The close broadcast is sent before finish so that screens listening for
            // ACTION_CLOSE_DOWNLOAD can close together with this one.
            LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(Intent(ACTION_CLOSE_DOWNLOAD))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The exit ad preloaded in onPostCreate is shown after super.onDestroy has run.
        AdLifecycleHolder.Exit.show(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must come before initViews, which reads its extras from the activity's current
        // intent.
        setIntent(intent)
        initViews()
        // The observers stay from onCreate; only the resource for the new key and type reloads.
        viewModel.loadResource(resKey, resType)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        AdLifecycleHolder.Exit.load(this)
        DownloadAds.Preload.load(this)
        ApplyAds.Preload.load(this)
        TryoutAds.Preload.load(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the banner is requested again each time the screen returns to
        // the foreground.
        BannerAds.Detail.show(binding.adContainer, this)
    }

    /**
     * Used as the first argument of the setup bundle in both setup paths; an unknown type gives
     * "0".
     */
    private fun getResTypeName(): String {
        return when (resType) {
            1 -> "britenix"
            2 -> "textart"
            3 -> "quote"
            else -> "0"
        }
    }

    companion object {
        private const val INTENT_KEY_FULL_SCREEN = "fullscreen"
        private const val INTENT_KEY_RES_KEY = "res_key"
        private const val INTENT_KEY_RES_TYPE = "res_type"
        private const val INTENT_SOURCE = "key_source"

        private const val STATE_APPLY = "apply"
        private const val SHOW_ADS = "show"
        private const val SHOW_TRYOUT = "show"
        private const val STATE_SHARE = "share"

        const val ACTION_CLOSE_DOWNLOAD = "action_close_download_activity"

        /**
         * Key and type are read back by initViews under the same names; the source is stored here
         * but not read by this class.
         */
        fun createIntent(context: Context, resKey: String?, resType: Int, source: String?): Intent {
            val intent = Intent(context, BritenixDetailActivity::class.java)
            intent.putExtra(INTENT_SOURCE, source)
            intent.putExtra(INTENT_KEY_RES_KEY, resKey)
            intent.putExtra(INTENT_KEY_RES_TYPE, resType)
            return intent
        }
    }
}
