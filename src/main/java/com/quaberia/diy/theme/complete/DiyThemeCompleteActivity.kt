/*
 * Shows the finished DIY keyboard theme on a preview keyboard and runs the unlock-then-save flow
 * before the user leaves. initData reads a DiyCompleteTheme from DataHolder, draws it on
 * keyboardView and passes it to sharedViewModel. observeData connects both view models' LiveData
 * to the button, progress bar and back icon, and registers an ad listener and a finish receiver
 * that onDestroy removes again. The action button calls showDownloadProgress, which opens the
 * download dialog, fires startDownloadEvent and saves the theme. Ad closes and OK activity results
 * go through handleUnlockResult, and leaving goes through finishWithResult.
 */
package com.quaberia.diy.theme.complete

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import base.BindingActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import com.quaberia.diy.theme.receiver.DiyFinishReceiver
import com.bralerix.model.CustomTheme2
import com.bralerix.plugin.track.TrackSpec
import df.DensityUtils
import app.ui.gone
import fj.putAll
import hc.DiyUnlockManager
import ic.DiyThemeViewModel
import ij.EventReporter
import jd.AdEventLogger
import jj.DataHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import li.DownloadListener
import mi.AdPresenter
import ads.DiyApplyAd
import ads.DiyBannerAd
import ads.DiyExitAd
import mi.DiyPreviewAd
import mi.DiyStartAd
import ro.LiveDataObserver
import ro.LiveDataValue
import viewmodel.ViewModelFactories
import wi.ActivityDiyCompleteBinding

class DiyThemeCompleteActivity : BindingActivity<ActivityDiyCompleteBinding>() {
    companion object {
        const val DEFAULT_CODE = 0
    }

    private val themeViewModel by viewModels<DiyThemeViewModel> { ViewModelFactories.create(this) }
    private val sharedViewModel by viewModels<DiyUnlockViewModel>()
    private val trackSpec = TrackSpec()

    /**
     * Filled in initData and null when DataHolder has nothing under the key, which leaves
     * customTheme and the preview unset.
     */
    private var diyTheme: DiyCompleteTheme? = null
    private var customTheme: CustomTheme2? = null
    private var downloadDialog: DownloadDialogFragment? = null
    private var job: Job? = null

    override fun createBinding() = ActivityDiyCompleteBinding.inflate(layoutInflater)

    override fun initData() {
        diyTheme = DataHolder.get("key_custom_theme") as DiyCompleteTheme?
        customTheme = diyTheme?.theme
        trackSpec.putAll(diyTheme?.track)
        DiyStartAd.show(this)

        customTheme?.let { theme ->
            val previewBitmap = if (diyTheme?.adjustImageBitmap != null) {
                diyTheme?.adjustImageBitmap
            } else {
                diyTheme?.imageBitmap
            }
            binding.keyboardView.run {
                setType(1)
                setKbBackground(previewBitmap)
                setKbTextColor(theme)
            }
        }

        binding.progressBar.run {
            tvProgress.setText(getString(R.string.diy_save_theme_progress_text))
            // The progress bar starts hidden, and the loading LiveData or showDownloadProgress
            // makes it visible.
            root.gone()
        }

        sharedViewModel.loadTheme(applicationContext, diyTheme)
    }

    override fun observeData() {
        AdPresenter.addListener(unlockAdListener)
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, IntentFilter().apply {
            addAction("action_finish_diy_event")
        })
        binding.btnAction.setOnClickListener(clickListener)
        binding.ivBack.setOnClickListener(clickListener)

        themeViewModel.themeSaved.observe(this) { if (it) showActionButton() }
        themeViewModel.progressText.observe(this) { binding.progressBar.tvProgress.text = it }
        themeViewModel.backClickable.observe(this) { setClickable(it) }
        themeViewModel.savedTheme.observe(this) { }
        themeViewModel.applyFinished.observe(this) { if (it) finishWithResult() }

        sharedViewModel.loading.observe(this) { binding.progressBar.root.isVisible = it }
        sharedViewModel.startUnlockEvent.observe(this, LiveDataObserver { showDownloadProgress(it) })
        sharedViewModel.unlockResult.observe(this) { handleUnlockResult(it) }
        sharedViewModel.allUnlockedEvent.observe(this, LiveDataObserver { showActionButton() })

        // Back presses and the back icon both go through finishWithResult, so the types a reward
        // unlocked are always persisted before leaving.
        onBackPressedDispatcher.addCallback { finishWithResult() }

        // Runs in lifecycleScope, so the load is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            DiyUnlockManager.loadUnlockedTypes()
        }
    }

    private fun setClickable(clickable: Boolean) {
        binding.ivBack.isClickable = clickable
    }

    private fun showActionButton() {
        sharedViewModel.showAction.value = true
        DensityUtils.adjust(this)
        binding.apply {
            // Any unlocked type switches the label to save. With an empty unlockedTypes set the
            // button reads unlock.
            val text = if (sharedViewModel.unlockedTypes.isNotEmpty()) {
                getString(R.string.custom_save)
            } else {
                getString(R.string.unlock)
            }
            progressBar.root.gone()
            btnAction.text = text
            btnAction.isVisible = true
        }
    }

    private val unlockAdListener = object : DownloadListener() {
        override fun onAdClosed(oid: String) {
            super.onAdClosed(oid)
            handleUnlockResult(isRewarded)
        }

        override fun onLoaded(oid: String) {
            // The ad is shown only while the view model still waits for it and the activity is not
            // closing, and the pending job is cancelled first.
            if (!isFinishing && sharedViewModel.isWaitingAd) {
                job?.cancel()
                AdPresenter.show(this@DiyThemeCompleteActivity)
            }
        }

        override fun onLoadFailed(oid: String, errorMsg: String) {
            AdEventLogger.logError(oid, errorMsg)
            if (sharedViewModel.isWaitingAd) {
                sharedViewModel.onAdLoadFailed()
                job?.cancel()
            }
            // The flag is cleared even when nobody was waiting, so a later onLoaded will not show
            // an ad.
            sharedViewModel.isWaitingAd = false
        }
    }

    private val finishReceiver = object : DiyFinishReceiver() {
        override fun onFinish() {
            // This receiver also gets the broadcast that finishWithResult sends, and the check
            // stops finish from running twice.
            if (isFinishing) return
            finish()
        }
    }

    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.btnAction -> showDownloadProgress(true)
            R.id.ivBack -> onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * unlockType is set to 2 on every call, including hide calls.
     */
    private fun showDownloadProgress(show: Boolean) {
        sharedViewModel.unlockType = 2
        if (show) {
            // A new dialog is made only when none exists or the old one is no longer showing, so
            // dialogs do not stack.
            if (downloadDialog == null || downloadDialog?.isShowing() == false) {
                downloadDialog = DownloadDialogFragment().apply {
                    arguments = Bundle().apply {
                        putInt("key_type", 1)
                    }
                }
                downloadDialog?.showDialog(supportFragmentManager, "DownloadDialog")
            }
            sharedViewModel.startDownloadEvent.value = LiveDataValue(true)
            if (sharedViewModel.unlockType == 2) {
                EventReporter.report("diytheme_unlock")
            }
        }
        // Whatever show is, the button hides and the progress bar appears. The save is posted to
        // keyboardView's queue so it runs after the view's pending work.
        binding.btnAction.gone()
        binding.progressBar.root.isVisible = true
        binding.keyboardView.post {
            themeViewModel.saveTheme(applicationContext, diyTheme)
        }
    }

    private fun handleUnlockResult(isUnlocked: Boolean) {
        // The waiting flag is cleared before the state update. The (type, isUnlocked) event is
        // posted only while an item is being unlocked.
        sharedViewModel.isWaitingAd = false
        sharedViewModel.updateUnlockState(isUnlocked)

        sharedViewModel.unlockingItem?.let {
            sharedViewModel.unlockStateEvent.value = LiveDataValue(Pair(it.type, isUnlocked))
        }
    }

    override fun onDestroy() {
        // Undoes the registrations from observeData. LocalBroadcastManager returns one instance
        // per process, so using the application context here matches the activity-context
        // registration.
        AdPresenter.removeListener(unlockAdListener)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(finishReceiver)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val keyboardView = binding.keyboardView
        // The key border and every ad slot are reapplied or reloaded on each resume, not once at
        // creation.
        customTheme?.let { keyboardView.setKeyBorderStyle(it) }
        DiyBannerAd.showBanner(binding.adContainer, this)
        DiyBannerAd.load(this)
        AdPresenter.load(this)
        DiyApplyAd.load(this)
        DiyPreviewAd.load(this)
        DiyExitAd.load(this)
        DiyStartAd.load(this)
    }

    private fun finishWithResult() {
        // Only types that are both unlocked and locked parts are persisted. With unlocked {A, B}
        // and locked {B, C}, only {B} is saved.
        DiyUnlockManager.saveUnlockedTypes(sharedViewModel.unlockedTypes intersect sharedViewModel.lockedParts)
        // The finish event is broadcast only after a theme was saved, so other screens listening
        // for it close too.
        if (themeViewModel.savedTheme.value != null) {
            val intent = Intent("action_finish_diy_event")
            LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(intent)
        }
        finish()
    }

    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // An OK result counts as an unlock, and any other result code is ignored.
            if (it.resultCode == RESULT_OK) {
                handleUnlockResult(true)
            }
        }
}
