/*
 * Runs the splash screen: a progress bar ticks from 0 to 100 on a main-thread Handler while an ad
 * gate starts, and then the screen hands off to the host activity and finishes it. startLoading
 * sets the tick pace and a timeout. closeCallback reacts when the splash callbacks complete by
 * showing or reusing the splash ad. adEventListener and the view model's ad-dismiss signal drive
 * navigateNext, and finishLoading fills the bar and publishes showSplashLiveData. All timers share
 * mainHandler, so clearing its messages stops the ticking, the timeout and any delayed finish
 * together.
 */
package app.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import cl.SplashHost
import com.ikeyboard.theme.galaxy.butterfly.R
import df.DensityUtils
import g2.Analytics
import gl.AdGate
import h.BaseBindingFragment
import jd.AdEventCallback
import li.SplashCallbacks
import li.SplashSettings
import ro.LiveDataObserver
import ro.LiveDataValue
import remoteconfig.ChangeNotifier
import wd.AdManager
import wi.SplashBinding

class SplashFragment : BaseBindingFragment<SplashBinding>() {

    private val viewModel by viewModels<SplashViewModel>()

    // Loading progress
    private var progress = 0
    /**
     * Set when navigateNext(false) is refused because an ad is showing or loading; onResume
     * replays that move.
     */
    private var resumePending = false
    /**
     * Uptime in ms at which loading started; checkMinimumDisplayTime measures against it.
     */
    private var startTime = 0L
    /**
     * Set by closeCallback when an ad is busy and the main screen cannot open yet; onResume
     * replays it.
     */
    private var finishOnResume = false
    /**
     * 100 ticks of this delay match timeoutDelay: 100 × 70 ms = 7000 ms online, and 100 × 30 ms =
     * 3000 ms offline.
     */
    private var progressStepDelay = 0L
    private var timeoutDelay = 0L
    /**
     * Shared by the ticker, the timeout and the delayed finishes; finishLoading and onDestroyView
     * clear it whole.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): SplashBinding {
        val view = inflater.inflate(R.layout.splash_fragment, container, false)
        return SplashBinding.bind(view)
    }

    override fun observeViewModel() {
        // A true value means the splash ad may show now. If tryShow returns false, navigateNext
        // leaves at once, or waits for onResume if an ad is busy.
        viewModel.adDismissLiveData.observe(viewLifecycleOwner, LiveDataObserver {
            if (it) {
                if (!SplashSettings.splashAd.tryShow(requireActivity())) {
                    navigateNext(false)
                }
            }
        })
    }

    override fun startLoading() {
        val start = ResourcesCompat.getColor(resources, R.color.splash_app_name_start_color, null)
        val end = ResourcesCompat.getColor(resources, R.color.splash_app_name_end_color, null)
        binding!!.tvAppName.setColors(start, end)
        // uptimeMillis does not follow wall-clock changes, so resetting the clock cannot skew the
        // minimum display time.
        startTime = SystemClock.uptimeMillis()

        val adHost = activity as? AdGate.AdHost
        adHost?.let { AdGate.start(it, 1) }
        SplashCallbacks.register(closeCallback)
        ChangeNotifier.addListener(SplashCallbacks.changeListener)
        if (DensityUtils.isNetworkAvailable(requireContext().applicationContext)) {
            progressStepDelay = 70L
            timeoutDelay = 7000L
        } else {
            progressStepDelay = 30L
            timeoutDelay = 3000L
            Toast.makeText(requireContext().applicationContext, R.string.out_of_network, Toast.LENGTH_SHORT).show()
        }
        scheduleProgressTick()
        mainHandler.removeCallbacks(timeoutTask)
        // Removing the task first keeps only one timeout pending.
        mainHandler.postDelayed(timeoutTask, timeoutDelay)
    }

    private fun finishLoading() {
        progress = 100
        // binding!! throws once the view is gone, and clearing the handler in onDestroyView keeps
        // posted calls from reaching here then.
        binding!!.loadingPB.progress = progress
        binding!!.progressTV.setVisibility(View.GONE)
        mainHandler.removeCallbacksAndMessages(null) // 清除所有 Handler 消息
        viewModel.showSplashLiveData.value = LiveDataValue(true)
    }

    private val closeCallback = object : SplashCallbacks.SplashStateListener {
        override fun onComplete() {
            if (isAdded) {
                // If the ad has already shown and no ad is busy, ticking resumes and loading
                // finishes after the minimum display time. If it has not shown, it is asked to
                // show now.
                SplashSettings.splashAd.let { service ->
                    // 移除广告
                    AdManager.getAd(service.oid)?.release()
                    // 注册监听
                    service.addListener(adEventListener)
                    // 是否显示
                    if (service.isShown) {
                        if (!(AdGate.isShowingAd || AdGate.isLoadingAd)) {
                            scheduleProgressTick()
                            checkMinimumDisplayTime()
                        }
                    } else {
                        activity?.let { service.showAd(it) }
                    }
                }
                // The main screen opens only when no ad is busy; otherwise finishOnResume defers
                // the move to onResume.
                if (!(AdGate.isShowingAd || AdGate.isLoadingAd)) {
                    activity?.let { SplashCallbacks.openMain(it) }
                } else {
                    finishOnResume = true
                }
            }
        }
    }

    private val timeoutTask = Runnable {
        finishLoading()
    }

    private val adEventListener = object : AdEventCallback {
        // Set by onAdLoaded; from then on, onAdDismissed no longer finishes the loading.
        var adDismissedFlag = false

        override fun onAdFailed(oid: String, reason: String?) {
            // Both failure and showing leave the splash with useHandler=true, which skips the
            // busy-ad check.
            navigateNext(true)
        }

        override fun onAdDismissed(oid: String) {
            if (!(AdGate.isShowingAd || AdGate.isLoadingAd) && !adDismissedFlag) {
                checkMinimumDisplayTime()
            }
        }

        override fun onAdShown(oid: String) {
            navigateNext(true)
        }

        override fun onAdClicked(oid: String) {}

        override fun onAdRewarded(oid: String) {}

        override fun onAdLoaded(oid: String) {
            adDismissedFlag = true
        }
    }

    private fun navigateNext(useHandler: Boolean) {
        // Only the direct path (useHandler=false) waits for a busy ad.
        if (!useHandler && (AdGate.isShowingAd || AdGate.isLoadingAd)) {
            resumePending = true
            return
        }
        val activity = requireActivity()
        val splashHost = activity as? SplashHost
        val data = activity.intent?.getStringExtra("data")
        // A null, empty or whitespace "data" extra counts as no data. A host that is not a
        // SplashHost gets neither call, but the activity still finishes.
        if (data.isNullOrBlank()) {
            splashHost?.onNoData()
        } else {
            splashHost?.onDataReady(data)
        }
        if (useHandler) {
            // The finish is posted, so it runs after the current ad callback returns.
            mainHandler.post {
                activity.finish()
            }
        } else {
            activity.finish()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun incrementProgress() {
        if (progress >= 100) return
        // While an ad loads, ticking parks at 80 without rescheduling, and only a later
        // scheduleProgressTick restarts it.
        if (AdGate.isLoadingAd && progress >= 80) return
        progress += 1
        binding?.loadingPB?.progress = progress
        scheduleProgressTick()
    }

    private fun checkMinimumDisplayTime() {
        mainHandler.removeCallbacks(timeoutTask)
        val elapsed = SystemClock.uptimeMillis() - startTime
        // For example, at 400 ms elapsed, finishLoading is posted 600 ms later; at 1500 ms, it
        // runs now.
        if (elapsed >= MINIMUM_DISPLAY_TIME) {
            finishLoading()
        } else {
            val remaining = MINIMUM_DISPLAY_TIME - elapsed
            mainHandler.postDelayed({ finishLoading() }, remaining)
        }
    }

    private val progressTicker = Runnable {
        incrementProgress()
    }

    private fun scheduleProgressTick() {
        // Removing the ticker first keeps only one tick queued, so repeated calls do not speed up
        // the bar.
        mainHandler.removeCallbacks(progressTicker)
        mainHandler.postDelayed(progressTicker, progressStepDelay)
    }

    override fun onResume() {
        super.onResume()
        // A move on that waited for an ad goes on once the splash is back on screen.
        if (resumePending || finishOnResume) {
            resumePending = false
            finishOnResume = false
            navigateNext(false)
        }
    }

    override fun onDestroyView() {
        // Keeps ad events and pending ticks from touching a destroyed view through binding.
        SplashSettings.splashAd.removeListener(adEventListener)
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.logEvent(context, "splash_normal", "show")
    }

    companion object {
        /**
         * Shortest time in ms, counted from startLoading, before checkMinimumDisplayTime lets
         * loading finish.
         */
        const val MINIMUM_DISPLAY_TIME = 1000L
    }
}
