/*
 * Draws a TextView's text with a horizontal two-colour shader set on its paint. setColors stores
 * the pair, and the shader is rebuilt whenever the width changes.
 */
package app.ui

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Text drawn in a left-to-right gradient. */
class GradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var colors: IntArray? = null

    fun setColors(start: Int, end: Int) {
        colors = intArrayOf(start, end)
        applyGradient()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyGradient()
    }

    private fun applyGradient() {
        val pair = colors ?: return
        // The gradient runs from x 0 to the view's width and is clamped past the ends. Width is at
        // least 1, so a call before layout still builds a shader, which is rebuilt later in
        // onSizeChanged.
        paint.shader = LinearGradient(0f, 0f, width.coerceAtLeast(1).toFloat(), 0f, pair, null, Shader.TileMode.CLAMP)
    }
}
