package kn

import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Swipe-to-reveal for list rows: a row whose holder is an [ItemTouchViewHolder] slides its
 * content sideways to show its actions, [ItemTouchViewHolder.getActionWidth] wide. It opens when
 * dragged past half of that width or flung, else it slides back; one row is open at a time.
 */
class ItemTouchHelper(@JvmField val callback: ItemTouchCallbackHelper) : RecyclerView.ItemDecoration(),
    RecyclerView.OnChildAttachStateChangeListener {
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var velocityTracker: VelocityTracker? = null
    @JvmField var swipeEscapeVelocity = 0f
    @JvmField var maxSwipeVelocity = 0f
    @JvmField var touchSlop = 0

    /** The side the actions are revealed from: 2 is the end, where the content slides to the start. */
    @JvmField var orientation = 0
    @JvmField val recoverAnimations = ArrayList<RecoverAnimation>()

    var openHolder: RecyclerView.ViewHolder? = null
    private var touched: RecyclerView.ViewHolder? = null
    private var downX = 0f
    private var downY = 0f
    private var startX = 0f

    @JvmField
    val onItemTouchListener = object : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = e.x
                    downY = e.y
                    touched = rv.findChildViewUnder(e.x, e.y)?.let(rv::getChildViewHolder)?.takeIf { it is ItemTouchViewHolder }
                    velocityTracker?.recycle()
                    velocityTracker = VelocityTracker.obtain().apply { addMovement(e) }
                    if (openHolder != null && openHolder !== touched) close()
                }
                MotionEvent.ACTION_MOVE -> {
                    velocityTracker?.addMovement(e)
                    val dx = e.x - downX
                    if (touched != null && abs(dx) > touchSlop && abs(dx) > abs(e.y - downY)) {
                        startX = contentOf(touched!!).translationX
                        downX = e.x
                        return true
                    }
                }
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            val holder = touched ?: return
            velocityTracker?.addMovement(e)
            val width = (holder as ItemTouchViewHolder).getActionWidth()
            when (e.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    val x = (startX + e.x - downX) * direction()
                    callback.translate(holder, x.coerceIn(0f, width) * direction())
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    velocityTracker?.computeCurrentVelocity(1000, maxSwipeVelocity)
                    val velocity = (velocityTracker?.xVelocity ?: 0f) * direction()
                    val shown = contentOf(holder).translationX * direction()
                    settle(holder, velocity > swipeEscapeVelocity || (velocity > -swipeEscapeVelocity && shown > width / 2))
                    touched = null
                }
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    private fun direction() = if (orientation == 2) -1f else 1f

    private fun contentOf(holder: RecyclerView.ViewHolder) = (holder as ItemTouchViewHolder).getContentView()

    /** Slides [holder] open or back; the slide is a recover animation until it ends. */
    fun settle(holder: RecyclerView.ViewHolder, open: Boolean) {
        val animation = RecoverAnimation(holder)
        recoverAnimations += animation
        if (open) openHolder = holder else if (openHolder === holder) openHolder = null
        val target = if (open) (holder as ItemTouchViewHolder).getActionWidth() * direction() else 0f
        contentOf(holder).animate().translationX(target).withEndAction {
            recoverAnimations -= animation
            if (!open) callback.clearView(holder)
        }
    }

    /** Slides the open row back. */
    fun close() {
        openHolder?.let { settle(it, false) }
    }

    override fun onChildViewAttachedToWindow(view: View) {}

    override fun onChildViewDetachedFromWindow(view: View) {
        val holder = recyclerView?.getChildViewHolder(view) ?: return
        if (holder === openHolder) openHolder = null
        callback.clearView(holder)
    }

    class RecoverAnimation(@JvmField val viewHolder: RecyclerView.ViewHolder)

    /** A row that can slide: its container, the content that slides, and its actions' width. */
    interface ItemTouchViewHolder {
        fun getContainerView(): View
        fun getContentView(): View
        fun getActionWidth(): Float
    }
}

/** Moves a sliding row's content, and puts it back in place. */
open class ItemTouchCallbackHelper {
    open fun translate(holder: RecyclerView.ViewHolder, x: Float) {
        (holder as ItemTouchHelper.ItemTouchViewHolder).getContentView().translationX = x
    }

    open fun clearView(holder: RecyclerView.ViewHolder) {
        (holder as? ItemTouchHelper.ItemTouchViewHolder)?.getContentView()?.translationX = 0f
    }
}

/** Slides the open row back when the list scrolls. */
class ItemTouchScrollListener(private val helper: ItemTouchHelper) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) helper.close()
    }
}
