/*
 * Overlays a centred spinner and a centred error text on a page. The page turns each one on or
 * off, and the whole view shows while either is visible. Tapping the error text runs the retry
 * listener, if one is set.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ikeyboard.theme.galaxy.butterfly.R

/** Covers a page while it loads, or shows an error that retries when tapped. */
class StatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val loading = ProgressBar(context)
    val errorView = TextView(context).apply {
        setText(R.string.status_load_failed)
        gravity = Gravity.CENTER
    }
    private var retryListener: (() -> Unit)? = null

    init {
        addView(loading, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(errorView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        errorView.setOnClickListener { retryListener?.invoke() }
        // Everything starts hidden, so the view covers nothing until a setter turns a part on.
        loading.gone()
        errorView.gone()
        gone()
    }

    fun setRetryListener(listener: () -> Unit) {
        retryListener = listener
    }

    fun setLoadingVisible(visible: Boolean) = update(loading, visible)

    fun setErrorVisible(visible: Boolean) = update(errorView, visible)

    private fun update(part: android.view.View, visible: Boolean) {
        if (visible) part.visible() else part.gone()
        // The outer view is recomputed after each change. For example, with the error shown,
        // setLoadingVisible(false) keeps the view up; it goes only once both parts are gone. Both
        // parts can show at once, one over the other.
        if (loading.visibility == VISIBLE || errorView.visibility == VISIBLE) visible() else gone()
    }
}
