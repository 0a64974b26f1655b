package com.bralerix.gravity

import android.content.Context
import android.graphics.Canvas
import android.widget.FrameLayout
import yf.GravityEngine

/** A view whose children are bodies of [engine]'s world: they fall and move while it runs. */
class GravityView(context: Context) : FrameLayout(context) {
    @JvmField
    val engine = GravityEngine(this)

    init {
        setWillNotDraw(false)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed || engine.world == null) engine.build(right - left, bottom - top)
        engine.place()
    }

    override fun onDraw(canvas: Canvas) {
        if (engine.enabled) {
            engine.step()
            invalidate()
        }
    }
}
