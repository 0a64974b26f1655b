/*
 * A square image view, its height taken from its width, with its content clipped to an 8 dp
 * rounded outline.
 */
package com.bralerix.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import df.DensityUtils

/** A square picture with rounded corners. */
class RoundedRatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    init {
        val radius = DensityUtils.dpToPx(context, 8f).toFloat()
        outlineProvider = object : ViewOutlineProvider() {
            // Computed from the view's current size, so the rounding follows any resize.
            override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
        clipToOutline = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passing the width spec twice makes the height equal to the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
