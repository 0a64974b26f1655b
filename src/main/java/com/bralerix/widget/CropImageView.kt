/*
 * An image view that draws a white 4-pixel outline over its picture. The outline is centred, and
 * it is as large as the view allows at the width/height ratio set by setViewportRatio.
 */
package com.bralerix.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** A picture with the crop's frame drawn over it: the widest frame of the viewport's ratio (width / height). */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var ratio = 1f
    private val frame = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 4f
    }

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    /**
     * Expects a ratio above zero, since onDraw divides by it.
     */
    fun setViewportRatio(ratio: Float) {
        this.ratio = ratio
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A 1000x500 view at ratio 0.5 gives w = min(1000, 250) = 250 and h = 500, so the frame
        // runs from 375 to 625 across and spans the full height.
        val w = minOf(width.toFloat(), height * ratio)
        val h = w / ratio
        canvas.drawRect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2, frame)
    }
}
