/*
 * Click listeners that run an action at most once per interval. Each view gets its own listener,
 * and with it its own timer.
 */
package click

import android.os.SystemClock
import android.view.View

/** Click listener that drops clicks coming within [interval] ms of the last one it ran. */
class ClickAdapter(private val interval: Long = 500L, private val block: () -> Unit) : View.OnClickListener {
    constructor(block: () -> Unit) : this(500L, block)

    private var lastClick = 0L

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        // With a 500 ms interval, clicks at 1000, 1300 and 1600 ms run, drop, then run. A dropped
        // click doesn't restart the wait, and the first click always runs.
        if (lastClick != 0L && now - lastClick < interval) return
        lastClick = now
        block()
    }
}

/**
 * The aliases below all use this, with the 500 ms default.
 */
fun View.clicks(action: () -> Unit) = setOnClickListener(ClickAdapter(action))

fun View.clickDebounce(action: () -> Unit) = clicks(action)

fun View.setSingleClickListener(action: () -> Unit) = clicks(action)

object ClickHelper {
    fun setThrottledClick(view: View, listener: () -> Unit) = view.clicks(listener)
}
