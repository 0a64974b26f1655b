/*
 * On each tick, stores the remaining milliseconds in the manager and shows them as whole seconds.
 * On finish, hides the counter, shows the finish layout, sets finished, and resets remainingTime
 * and isCounting.
 */
package com.bralerix.ui

import android.os.CountDownTimer
import android.view.View
import com.ikeyboard.theme.galaxy.butterfly.R
import app.ui.hide
import app.ui.show

/**
 * Countdown timer driving the count down views of [AppluckTimeManager].
 */
class Countdown(millisInFuture: Long, private val manager: AppluckTimeManager, countDownInterval: Long)
    : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        manager.binding.tvCountDown.hide()
        manager.binding.llAppluckFinish.show()
        manager.finished.value = true
        manager.remainingTime = 0L
        manager.isCounting = false
    }

    override fun onTick(millisUntilFinished: Long) {
        val context = manager.binding.tvCountDown.context
        manager.remainingTime = millisUntilFinished
        // Integer division truncates, so 4999 ms shows 4.
        manager.binding.tvCountDown.text = String.format(context.getString(R.string.appluck_count_down), (millisUntilFinished / 1000).toInt())
        // Calls show() only while the counter is GONE, not on every tick.
        if (manager.binding.tvCountDown.visibility == View.GONE) {
            manager.binding.tvCountDown.show()
        }
    }
}
