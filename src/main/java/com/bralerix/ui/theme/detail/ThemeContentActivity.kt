/*
 * Shows one theme's detail page, lets the user download, unlock, apply or share it, and follows
 * the pack download while it runs. The view model is built from the launching intent, and each of
 * its LiveData streams is handed to its own observer class that updates views or navigates. Clicks
 * push work back into the view model (download, unlock, designer data). A local broadcast receiver
 * registered in onCreate and removed in onDestroy feeds download progress and status into the view
 * model, filtered by its download URL.
 */
package com.bralerix.ui.theme.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import base.BindingActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.event.app.Analysis
import com.bralerix.request.PackDownloader
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import base.AppConfig
import databinding.ActivityThemeContentBinding
import helper.PlaceholderHelper
import helper.ShareHelper
import org.greenrobot.eventbus.EventBus
import placement.AdPlacements
import report.ReportHelper
import state.ThemeDownloadState
import xh.ThemeResolver
import themedetail.AdLoadingBinder
import themedetail.DesignerPageNavigator
import themedetail.DownloadProgressBinder
import themedetail.SelfDesignerNavigator
import themedetail.StatusMessageHandler
import theme.detail.callbacks.ThemeAvatarLoader
import theme.detail.callbacks.ThemeBannerLoader
import themedetail.ThemeContentViewModel
import themedetail.ThemeContentViewModelFactory
import theme.detail.callbacks.ThemeDesignerNameBinder
import themedetail.ThemeDetailBinder
import theme.detail.callbacks.ThemeDownloadFailureHandler
import theme.detail.callbacks.ThemeDownloadSizeBinder
import themedetail.ThemeDownloadStateBinder
import theme.detail.callbacks.ThemeTryNavigator
import theme.detail.callbacks.ToastOnDataError
import tracking.Reporter

class ThemeContentActivity : BindingActivity<ActivityThemeContentBinding>(), View.OnClickListener {

    val viewModel by viewModels<ThemeContentViewModel> {
        // The factory receives the starting intent, so the view model is built from the extras
        // this activity was launched with.
        ThemeContentViewModelFactory(intent)
    }

    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    var receiver: DownloadPackThemeReceiver? = null

    override fun createBinding(): ActivityThemeContentBinding {
        return ActivityThemeContentBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("com.kikatech.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED")
        filter.addAction("com.kikatech.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED")
        // Both actions go to one receiver, which tells them apart by action; registering on the
        // application context's LocalBroadcastManager is matched by the unregister in onDestroy.
        if (receiver == null)
            receiver = DownloadPackThemeReceiver()
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(receiver!!, filter)
        // Each observer is bound to this activity's lifecycle, so its callbacks stop once the
        // activity is destroyed.
        viewModel.dataError.observe(this, Observer(ToastOnDataError()))
        viewModel.banner.observe(this, Observer(ThemeBannerLoader(this)))
        viewModel.authorAvatar.observe(this, Observer(ThemeAvatarLoader(this)))
        viewModel.authorName.observe(this, Observer(ThemeDesignerNameBinder(this)))
        viewModel.downloadSize.observe(this, Observer(ThemeDownloadSizeBinder(this)))
        viewModel.downloadState.observe(this, Observer(ThemeDownloadStateBinder(this)))
        viewModel.tryout.observe(this, Observer(ThemeTryNavigator(this)))
        viewModel.downloadProgress.observe(this, Observer(DownloadProgressBinder(this)))
        viewModel.downloadFailTip.observe(this, Observer(ThemeDownloadFailureHandler(this)))
        viewModel.themeDetail.observe(this, Observer(ThemeDetailBinder(this)))
        viewModel.designerClick.observe(this, Observer(DesignerPageNavigator(this)))
        viewModel.selfDesignerClick.observe(this, Observer(SelfDesignerNavigator(this)))
        viewModel.statusMessage.observe(this, Observer(StatusMessageHandler))
        viewModel.adLoading.observe(this, Observer(AdLoadingBinder(this)))

        binding.setClickListener(this)

        // init data
        binding.setProgress(0)
        // Progress bar and label both start at zero and keep it until the first progress value
        // arrives.
        binding.setProgressText("0%")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from another screen asks the theme-detail placement
        // to show again.
        AdPlacements.themeDetail.show(this)
    }

    override fun onDestroy() {
        // Copied to a local val so the null check smart-casts for the unregister call.
        val receiver = receiver
        if (receiver != null) {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(receiver)
        }
        super.onDestroy()
    }

    override fun showPlaceholder() {
        PlaceholderHelper.show(this)
    }

    override fun getScreenName(): String {
        return "ThemeContentActivity"
    }



    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.iv_theme_content_close -> {
                onBackPressed()
            }
            R.id.image_preview -> {

                // Logging and action both follow downloadState: FREE downloads, REWARD_UNLOCK
                // unlocks, and any other state, null included, neither logs nor acts.
                if (viewModel.downloadState.value == ThemeDownloadState.FREE) {
                    logEvent("theme_detail_download")
                } else if (viewModel.downloadState.value == ThemeDownloadState.REWARD_UNLOCK) {
                    logEvent("theme_detail_unlock")
                }

                when (viewModel.downloadState.value) {
                    ThemeDownloadState.FREE -> {
                        viewModel.download()
                    }
                    ThemeDownloadState.REWARD_UNLOCK -> {
                        viewModel.unlock()
                    }

                    else -> {}
                }
            }

            R.id.view_ad_unlock -> {
                // Unlike the preview tap, this button and the download button act without checking
                // downloadState.
                logEvent("theme_detail_unlock")

                viewModel.unlock()
            }

            R.id.tv_theme_download -> {
                logEvent("theme_detail_download")

                viewModel.download()
            }

            R.id.tv_theme_apply -> {

                logEvent("theme_detail_apply")

                val designer = viewModel.theme
                // An unknown package name is sent as an empty string under key_package_name, with
                // tryout type 3.
                val pkgName = viewModel.packageName ?: ""
                val intent = Intent(this, TryoutKeyboardActivity::class.java)
                intent.putExtra("key_tryout_type", 3)
                intent.putExtra("key_package_name", pkgName)
                intent.putExtra("key_source", "")

                // The apply report carries the theme's name and package, each empty when the theme
                // or field is null.
                val map = ReportHelper.newExtra(this)
                map.put("name", designer?.name ?: "")
                map.put("key", designer?.pkg_name ?: "")
                Reporter.report(
                    AppConfig.getInstance().getContext(),
                    "rs_detail_page",
                    "apply", map
                )
                startActivity(intent)
                // Finishing right after the start removes this page from the back stack, so
                // leaving the tryout screen does not return here.
                finish()
            }

            R.id.iv_theme_share -> {
                logEvent("theme_detail_share")

                // share
                ShareHelper.share(this, getString(R.string.theme_share_content))
            }
            R.id.tv_author_name, R.id.iv_author_avatar -> {
                // designer
                val designer = viewModel.theme

                // With no author nothing happens. Current key k1 and author key k1 set the
                // self-designer flag; k1 against k2, or a missing key on either side, opens the
                // author's page through designerData.
                if (designer?.author != null) {
                    val mine = viewModel.currentDesigner
                    if (mine?.key != null && designer.author?.key != null) {
                        if (mine.key == designer.author?.key) {
                            viewModel.selfDesignerData.value = true
                        } else {
                            viewModel.designerData.value = designer.author
                        }
                    } else {
                        viewModel.designerData.value = designer.author
                    }
                }
            }
        }
    }

    fun logEvent(eventId: String?) {
        // Only the event id varies; the other arguments are fixed empty strings and null.
        Analysis.trackEvent(eventId, "", "", null)
    }

    inner class DownloadPackThemeReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // destroyed is the activity's isDestroyed state, so a late broadcast leaves the view
            // model untouched.
            if (destroyed) {
                return
            }
            if (intent == null) {
                return
            }
            val action = intent.action
            val url = intent.getStringExtra("url")
            // Only broadcasts for this page's download URL are handled; TextUtils.equals treats
            // two nulls as equal, so a missing url extra matches when downloadUrl is also null.
            if (!TextUtils.equals(url, viewModel.downloadUrl)) {
                return
            }
            if (action == "com.kikatech.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED") {
                // A missing progress extra reads as -1 and is still written to progressData.
                val progress = intent.getIntExtra("progress", -1)
                viewModel.progressData.value = progress

            } else if (action == "com.kikatech.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED") {
                // A missing status extra reads as -1, and a missing show_tip reads as false.
                val status = intent.getIntExtra("status", -1)

                val showTip = intent.getBooleanExtra("show_tip", false)
                // Done reloads themes and posts event 46. Failed raises the fail tip only when
                // show_tip is true. Every status then refreshes the download state.
                if (status == PackDownloader.STATUS_DONE) {
                    ThemeResolver.Holder.INSTANCE.reload()
                    EventBus.getDefault().post(MessageEvent(46, null))
                } else if (status == PackDownloader.STATUS_FAILED) {
                    if (showTip) {
                        viewModel.failTipData.value = true
                    }
                }

                viewModel.refreshDownloadState()
            }
        }
    }
}
