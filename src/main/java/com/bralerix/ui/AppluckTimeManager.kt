package com.bralerix.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import databinding.ActivityPartnerWebPageBinding

/**
 * Runs the partner page's reward countdown: it counts while the page is resumed, keeps the time
 * left while paused, and reports the reward once it reaches zero.
 */
class AppluckTimeManager(val binding: ActivityPartnerWebPageBinding) : LifecycleEventObserver {

    /** Set to true by [Countdown.onFinish]. */
    val finished = MutableLiveData<Boolean>()
    var remainingTime = 0L
    var isCounting = false
    val rewardResult: LiveData<Boolean> get() = finished
    var request = 0
        private set

    private var countdown: Countdown? = null

    /** Takes the request code and the reward time in seconds (0: no countdown). Once counting started, it changes nothing. */
    fun setup(from: Int, rewardTime: Int) {
        if (countdown != null) return
        request = from
        remainingTime = rewardTime * 1000L
    }

    /** True pauses the countdown (the time left stays), false resumes it. */
    fun pause(paused: Boolean) {
        if (paused) {
            countdown?.cancel()
            isCounting = false
        } else if (!isCounting && remainingTime > 0) {
            countdown = Countdown(remainingTime, this, 1000L).also { it.start() }
            isCounting = true
        }
    }

    /** A countdown that has started and not yet finished. */
    fun hasStarted() = countdown != null && remainingTime > 0

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> pause(false)
            Lifecycle.Event.ON_PAUSE -> pause(true)
            else -> {}
        }
    }
}
