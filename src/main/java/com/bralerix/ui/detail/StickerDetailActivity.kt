/*
 * Shows one sticker pack's detail screen: its icon, title and sticker grid, plus a single action
 * control (download, unlock, apply) picked by the integer download state that the sticker view
 * model publishes. Button taps go through onClick, which first sends the user to keyboard setup if
 * needed, and otherwise starts a download, opens the unlock dialog or launches the tryout
 * keyboard. Unlocking is driven by a rewarded ad. The download view model's watchAdEvent shows or
 * loads it, DownloadListener waits for it to load and close, and updateUnlockState turns the
 * reward result into a download or an unlock-failed dialog state. The listener is registered in
 * bindObservers and removed in onDestroy.
 */
package com.bralerix.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import ads.AdListener
import adslots.SharedAd
import base.BindingActivity
import bundles.createSetupBundle
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.bumptech.glide.Glide
import com.bralerix.plugin.ad.AdCoverManager
import com.bralerix.ui.themes.detail.ThemeDownloadDialog
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import config.AdConfig
import databinding.ActivityStickerDetailBinding
import download.ResourceDownloadViewModel
import helper.ShareHelper
import app.ui.hide
import extensions.setupActivity
import app.ui.show
import setup.KeyboardSetupChecker
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import placements.DetailNativeAd
import placements.EnterInterstitialAd
import placements.ExitInterstitialAd
import placements.SecondaryAd
import placements.UnlockPlacement
import placements.UnlockRewardAd
import reporting.AdErrorReporter
import ro.LiveDataObserver
import sticker.StickerAdapter
import stickers.StickerViewModel
import tracking.attachTrackingExtras

class StickerDetailActivity : BindingActivity<ActivityStickerDetailBinding>() {

    private val stickerViewModel by viewModels<StickerViewModel>()
    private val downloadViewModel by viewModels<ResourceDownloadViewModel>()
    private val stickerAdapter = StickerAdapter()
    private val settings by lazy { SettingsFactory.initialize() }
    /**
     * Holds whichever dialog was created last, download or unlock. State 4 checks it so that a
     * second dialog is not stacked on top of one already showing.
     */
    private var dialog: ThemeDownloadDialog? = null
    /**
     * Coroutine started while waiting for a reward ad. onAdLoaded cancels it once the ad arrives,
     * and the isActive check keeps at most one running.
     */
    private var applyJob: Job? = null

    /**
     * One instance is both added to and removed from UnlockRewardAd, so the same reference must be
     * used for both calls.
     */
    private val downloadListener = DownloadListener()
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    companion object Navigator {
        /**
         * Puts the sticker resource and page name on the intent. This activity later passes its
         * whole intent to the view model's load and report calls.
         */
        fun createIntent(
            context: Context?, stickerRes: Parcelable,
            pageName: String
        ) = Intent(context, StickerDetailActivity::class.java).apply {
            putExtra("extra_sticker_res", stickerRes)
            putExtra("page_name", pageName)
        }
    }

    /**
     * Hides every action first so the download button ends up as the only visible action.
     */
    private fun showDownloadButton() {
        hideAllActions()
        binding.tvDownload.visibility = View.VISIBLE
    }

    override fun createBinding(): ActivityStickerDetailBinding {
        return ActivityStickerDetailBinding.inflate(layoutInflater)
    }

    override fun bindObservers() {
        UnlockRewardAd.addListener(downloadListener)
        stickerViewModel.stickerItem.observe(this@StickerDetailActivity) {
            Glide.with(binding.ivIcon).load(it.thumbUrl).into(binding.ivIcon)
            binding.tvTitle.text = it.title.orEmpty()
            binding.actionContainer.visibility = View.VISIBLE
            // When the content or its configs are null, the icon and title are still set but the
            // grid keeps its previous list.
            stickerAdapter.update(it.stickerContent?.stickerConfigs ?: return@observe)
        }
        // Each handled branch calls hideAllActions first, directly or through showDownloadButton,
        // so one action at most stays visible. Values not listed leave the UI as it is.
        stickerViewModel.downloadState.observe(this@StickerDetailActivity) {
            when (it) {
                1 -> showDownloadButton()
                4 -> {
                    hideAllActions()
                    with(binding) {
                        pbDownloadPercent.visibility = View.VISIBLE
                    }
                    // 显示下载弹窗
                    if (dialog?.isShowing() != true) {
                        val fragment = ThemeDownloadDialog.newDownloadDialog().also { dialog = it }
                        fragment.showDialog(supportFragmentManager, "DownloadDialog")
                    } else {
                        downloadViewModel.updateDialogState(ResourceDownloadViewModel.DOWNLOADING)
                    }
                }
                2 -> {
                    hideAllActions()
                    binding.tvUnlock.visibility = View.VISIBLE
                }
                5 -> {
                    hideAllActions()
                    binding.tvApply.visibility = View.VISIBLE
                    // The completion is forwarded so the download view model can update its
                    // dialog. The apply button stays visible for the user.
                    downloadViewModel.onDownloadCompleted()
                }
                // updateUnlockState sets this state right before it starts the download, so a
                // successful unlock is reported as "unlock" here.
                3 -> {
                    showDownloadButton()
                    stickerViewModel.reportEvent(intent, "unlock")
                }
                else -> {}
            }
        }
        downloadViewModel.watchAdEvent.observe(this@StickerDetailActivity, LiveDataObserver<Unit> {
            // isAsked is set before the ad is shown, so its close is the one that settles the
            // unlock. If no ad is ready yet, isWaitingToShow makes onAdLoaded show it once it
            // loads.
            if (UnlockRewardAd.isLoaded()) {
                downloadListener.isWaitingToShow = false
                downloadListener.isAsked = true
                UnlockRewardAd.show(this@StickerDetailActivity)
            } else {
                downloadListener.isWaitingToShow = true
                UnlockRewardAd.loadAd(this@StickerDetailActivity, null)
                downloadViewModel.setAdLoading(true)
                // Only when the config asks to wait is the apply job started alongside the ad
                // load. The isActive guard prevents a duplicate job on repeated events.
                if (AdConfig.shouldWaitForAd()) {
                    if (applyJob?.isActive != true) {
                        applyJob = lifecycleScope.launch {
                            stickerViewModel.applyStickerJob(this@StickerDetailActivity)
                        }
                    }
                }
            }
        })
        downloadViewModel.applyEvent.observe(this@StickerDetailActivity, LiveDataObserver<Boolean> {
            launchTryout()
        })
        downloadViewModel.unlockReportEvent.observe(this@StickerDetailActivity) {
            stickerViewModel.reportUnlockEvent(intent, it)
        }
        // The same progress value drives both the inline bar and the dialog's progress.
        stickerViewModel.downloadProgress.observe(this@StickerDetailActivity) { progress ->
            binding.pbDownloadPercent.progress = progress
            downloadViewModel.updateProgress(progress)
        }

        // Loading starts after every observer is attached, so the first sticker and state values
        // reach them.
        stickerViewModel.loadSticker(intent)

        // Back shows the exit interstitial and then finishes. The close icon goes through this
        // same path.
        onBackPressedDispatcher.addCallback(this) {
            ExitInterstitialAd.show(this@StickerDetailActivity)
            finish()
        }

        lifecycleScope.launch {
            observeCover()
        }

        // Hides the native ad area while an ad cover is showing and restores it afterwards.
        // realBinding is accessed null-safely.
        AdCoverManager.observe(this@StickerDetailActivity, object : AdCoverManager.AdCoverListener {
            override fun onCoverShown() {
                realBinding?.adContainer?.hide()
            }

            override fun onCoverClosed() {
                realBinding?.adContainer?.show()

            }
        })
    }

    override fun setupViews() {
        stickerViewModel.reportEvent(intent, "show")
        downloadViewModel.downloadMode = UnlockPlacement
        binding.rvList.layoutManager = GridLayoutManager(this, 4)// 4 columns
        binding.rvList.adapter = stickerAdapter
        binding.tvDownload.setOnClickListener(::onClick)
        binding.tvUnlock.setOnClickListener(::onClick)
        binding.tvApply.setOnClickListener(::onClick)
        binding.ivClose.setOnClickListener(::onClick)
        binding.ivShare.setOnClickListener(::onClick)
        // The exit interstitial is preloaded here and again on each resume so it is ready for the
        // back handler.
        EnterInterstitialAd.show(this)

        ExitInterstitialAd.preload(this@StickerDetailActivity)
    }

    /**
     * Reached from the apply button and from applyEvent. It reports "apply", opens the tryout
     * keyboard with tracking extras, broadcasts a close action to a download screen and finishes
     * this one.
     */
    fun launchTryout() {
        stickerViewModel.reportEvent(intent, "apply")
        val intent = TryoutKeyboardActivity.newIntent(
            this, 11, "", null
        )
        // The local intent shadows the activity property, so getIntent() is needed to read this
        // screen's own extras.
        getIntent()?.let { attachTrackingExtras(intent, stickerViewModel.buildTrackingParams(it, false)) }
        startActivity(intent)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("action_close_download_activity"))
        finish()
    }

    override fun onSetupDone() {
        setupActivity(this)
    }

    fun onClick(view: View) {
        // The check applies to every button, including close and share. While setup is needed, no
        // tap reaches its own action.
        if (KeyboardSetupChecker.needsSetup(this)) {
            val bundle = createSetupBundle("sticker", "other")
            startActivity(Intent(this, SetupKeyboardActivity::class.java).apply {
                putExtra("extra_bundle", bundle)
            })
            return
        }
        with(view) {
            when (id) {
                binding.tvDownload.id -> {
                    stickerViewModel.startDownload()
                }
                binding.tvUnlock.id -> {
                    stickerViewModel.reportEvent(
                        intent,
                        "unlock_click"
                    )
                    // Replacing the dialog reference lets a later state 4 find this dialog showing
                    // and move it to downloading.
                    dialog = ThemeDownloadDialog.newUnlockDialog()
                    dialog?.showDialog(supportFragmentManager, "UnlockDialog")
                    stickerViewModel.reportUnlockEvent(intent, "show")
                }
                binding.tvApply.id -> {
                    stickerViewModel.reportEvent(
                        intent,
                        "apply_click"
                    )
                    launchTryout()
                }
                binding.ivClose.id -> onBackPressedDispatcher.onBackPressed()
                binding.ivShare.id -> ShareHelper.share(context, context.getString(R.string.sticker_share_content))
            }
        }
    }

    fun updateUnlockState(unlock: Boolean) {
        // Ignores a reward result that arrives while the activity is finishing.
        if (isFinishing) return
        if (unlock) {
            // Setting state 3 first shows the download button and reports the unlock.
            // startDownload then continues straight into the download.
            stickerViewModel.mutableDownloadState.value = 3
            stickerViewModel.startDownload()
        } else {
            downloadViewModel.updateDialogState(ResourceDownloadViewModel.UNLOCK_FAILED)
        }
    }

    fun hideAllActions() = with(binding) {
        tvDownload.visibility = View.GONE
        tvApply.visibility = View.GONE
        tvUnlock.visibility = View.GONE
        pbDownloadPercent.visibility = View.GONE
    }

    /**
     * Receives UnlockRewardAd callbacks. isWaitingToShow means a load was requested and the ad
     * should be shown as soon as it arrives.
     */
    inner class DownloadListener : AdListener() {

        var isWaitingToShow = false

        /** True while an ad this screen showed is on screen: only its close settles the unlock. */
        var isAsked = false

        override fun onAdClosed(oid: String) {
            super.onAdClosed(oid)
            // Ignores closes of ads this screen did not show. Clearing isAsked first means a
            // repeated close cannot apply the result twice.
            if (!isAsked) return
            isAsked = false
            // isRewarded comes from the AdListener base class and decides between starting the
            // download and showing the failed unlock.
            updateUnlockState(isRewarded)
        }

        override fun onAdLoaded(oid: String) {
            // Shows the ad only if a show was requested and the screen is still alive. It cancels
            // the waiting apply job so the two paths do not both proceed.
            if (!isFinishing && isWaitingToShow) {
                applyJob?.cancel(null)
                isWaitingToShow = false
                isAsked = true
                UnlockRewardAd.show(this@StickerDetailActivity)
            }
        }

        override fun onAdFailed(oid: String, errorMsg: String) {
            AdErrorReporter.report(oid, errorMsg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the addListener call in bindObservers, so the shared ad object stops calling
        // back into this destroyed screen.
        UnlockRewardAd.removeListener(downloadListener)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the native ad is shown again and every ad used here is
        // preloaded after returning from another screen.
        DetailNativeAd.show(binding.adContainer, this)
        UnlockRewardAd.preload(this)
        ExitInterstitialAd.preload(this)
        SecondaryAd.preload(this)
        SharedAd.preload(this)
    }
}
