package kh

import android.view.MotionEvent
import android.view.View

/** Dims a suggestion text while it is pressed. */
class TextTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        view.alpha = if (event.actionMasked == MotionEvent.ACTION_DOWN) 0.5f else 1f
        return false
    }
}
