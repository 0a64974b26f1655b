/*
 * Shows a preview keyboard for a DIY theme passed in through DataHolder under "key_save_part",
 * lets the user save it, then closes. showContent reads the theme and its comma-separated unlocked
 * types, and showKeyboard paints the preview from them. onResume applies the key style chosen
 * there and shows and loads ads. Saving goes through PartSaveViewModel: its themeStatus swaps the
 * progress and action views for the back group, and its addListenerStatus finishes the activity.
 * Every exit path runs finishAndNotify, which may broadcast a finish event first.
 */
package com.quaberia.diy.theme.complete

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import ads.DiyApplyAd
import ads.DiyEditAd
import ads.DiyExitAd
import ads.DiyUnlockAd
import ads.PartSaveNativeAd
import base.BindingActivity
import color.ColorUtil
import com.ikeyboard.theme.galaxy.butterfly.R
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import com.bralerix.model.CustomTheme2
import com.bralerix.plugin.track.TrackSpec
import jj.DataHolder
import databinding.ActivityDiyPartSaveBinding
import app.ui.gone
import viewmodel.ViewModelFactories
import helper.ActivityHelper
import track.setTrack
import tracker.DiyTracker
import viewmodel.PartSaveViewModel

class DiyPartSaveActivity : BindingActivity<ActivityDiyPartSaveBinding>() {

    private var diyTheme: DiyCompleteTheme? = null
    private var customTheme: CustomTheme2? = null
    private val viewModel: PartSaveViewModel by viewModels { ViewModelFactories.create(this) }
    /**
     * Set only in showKeyboard, from type "1". While it is false, onResume applies the default
     * button style instead of the theme's key border style.
     */
    private var keyBorderUnlocked = false
    private val trackSpec = TrackSpec()

    /**
     * Holds the type codes from the theme: "0" unlocks the user's background image and "1" unlocks
     * the key border style.
     */
    private val unlockedTypes = HashSet<String>()

    override fun inflateBinding(): ActivityDiyPartSaveBinding {
        return ActivityDiyPartSaveBinding.inflate(layoutInflater)
    }

    override fun loadBinding() = binding.run {
        btnBack.setOnClickListener(clickListener)
        ivBack.setOnClickListener(clickListener)
        btnSaveNow.setOnClickListener(clickListener)
        btnAction.setOnClickListener(clickListener)
        onBackPressedDispatcher.addCallback {
            finishAndNotify(true)
        }
    }

    override fun showContent() {
        diyTheme = DataHolder.get("key_save_part") as DiyCompleteTheme?
        customTheme = diyTheme?.theme
        trackSpec.setTrack(diyTheme?.track)
        diyTheme?.unlockedTypes?.let {
            // Splitting "0,1" gives {"0","1"}. An empty string gives one empty entry, which
            // matches neither type.
            it.split(",").toSet().let { t ->
                if (t.isNotEmpty()) {
                    unlockedTypes.addAll(t)
                }
            }
        }
        val progressBinding = binding.progressBar
        progressBinding.tvProgress.text = getString(R.string.diy_save_theme_progress_text)
        progressBinding.root.gone()
        // The preview is painted only when the held object carries a theme. Otherwise the keyboard
        // view keeps its defaults.
        if (customTheme != null) {
            showKeyboard()
        }
        DiyTracker.trackUnlockList(unlockedTypes)
    }

    private fun showKeyboard() {
        realBinding?.keyboardView?.apply {
            setType(1)
            val imageUnlocked = unlockedTypes.contains("0")
            keyBorderUnlocked = unlockedTypes.contains("1")
            // With type "0", the adjusted bitmap is used, falling back to the original. Without
            // it, the theme's default bitmap is used. With no theme, the background is null.
            val backgroundImage = if (imageUnlocked) {
                diyTheme?.let {
                    it.adjustImageBitmap ?: it.imageBitmap
                }
            } else {
                diyTheme?.defaultImageBitmap
            }
            setKbBackground(backgroundImage)
            // Main keys, special keys and tinted control icons share this colour. Clipboard and
            // number keys get a second one built with 102 in place of 255.
            val colorRgb = ColorUtil.colorRGB(255, Color.WHITE)
            keyButtons.forEach {
                it.setTextColor(colorRgb)
            }
            specialBtnButtons.forEach {
                it.setTextColor(colorRgb)
            }
            controlsButtons.forEach {
                it.setImageBitmap(
                    ColorUtil.tintedBitmap(resources, controlsIconMap.get(it.id), colorRgb)
                )
            }
            val textColor = ColorUtil.colorRGB(102, Color.WHITE)
            clipboardButtons.forEach {
                it.setTextColor(textColor)
            }
            numberButtons.forEach {
                it.setTextColor(textColor)
            }
            val keyboardFont = Typeface.DEFAULT
            keyButtons.forEach {
                it.typeface = keyboardFont
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding.run {
            // Runs on every resume, so the style follows keyBorderUnlocked as showKeyboard last
            // set it. The key border style needs a non-null theme.
            if (keyBorderUnlocked) {
                customTheme?.let {
                    keyboardView.setKeyBorderStyle(it)
                }
            } else {
                keyboardView.setDefaultButtonStyle(customTheme)
            }
            // Shows any native ad that is ready, then loads the next one along with the other ads.
            PartSaveNativeAd.show(adContainer, this@DiyPartSaveActivity)
            PartSaveNativeAd.load(this@DiyPartSaveActivity)
            DiyApplyAd.load(this@DiyPartSaveActivity)
            DiyUnlockAd.load(this@DiyPartSaveActivity)
            DiyEditAd.load(this@DiyPartSaveActivity)
            DiyExitAd.load(this@DiyPartSaveActivity)
        }
    }

    override fun observeData() = viewModel.run {
        // A change in ad status re-shows the native ad, and a prepare signal triggers a new load.
        adStatus.observe(this@DiyPartSaveActivity) {
            PartSaveNativeAd.show(binding.adContainer, this@DiyPartSaveActivity)
        }
        prepareAdStatus.observe(this@DiyPartSaveActivity) {
            PartSaveNativeAd.load(this@DiyPartSaveActivity)
        }
        addListenerStatus.observe(this@DiyPartSaveActivity) {
            finishAndNotify(true)
        }
        progressStatus.observe(this@DiyPartSaveActivity) { }
        themeStatus.observe(this@DiyPartSaveActivity) {
            showContentView()
        }
    }

    fun finishAndNotify(sendFinishEvent: Boolean) {
        // Broadcasts only when progressStatus has emitted a value. Every caller here passes true,
        // so in practice only that check decides.
        if (sendFinishEvent && viewModel.progressStatus.value != null) {
            val intent = Intent("action_finish_diy_event")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        }
        finish()
    }

    /**
     * Reached from themeStatus. It drops the progress and action views and reveals the back
     * controls.
     */
    fun showContentView() {
        ActivityHelper.onContentShown(this)
        realBinding?.apply {
            progressBar.root.gone()
            btnAction.gone()
            llBackGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Both save buttons pass the current theme, which may be null, to saveTheme. Both back
     * controls finish the activity the same way the system back press does.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view) {
            binding.btnSaveNow,
            binding.btnAction -> {
                viewModel.saveTheme(customTheme)
            }
            binding.ivBack,
            binding.btnBack -> {
                finishAndNotify(true)
            }
        }
    }
}
