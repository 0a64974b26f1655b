/*
 * Base fragment for grid lists of DIY resources, inflating a layout that holds a recycler list and
 * a status page. Subclasses build their content in setupContent, which runs from onViewCreated
 * after the touch slop is read. They call setupRecyclerView to get a grid whose column count they
 * may override. Scroll events are forwarded to the hosting activity when it implements
 * OnDiyResChangedListener. That listener is picked up on each resume and cleared on destroy.
 */
package diy.resource.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import base.BaseBindingFragment
import com.ikeyboard.theme.galaxy.butterfly.R
import databinding.FragmentDiyResourceBinding
import kotlin.math.abs

abstract class DiyResourceFragment : BaseBindingFragment<ViewBinding>() {

    val spanCount = 5
    /**
     * Default of 20 px applies only until onViewCreated replaces it with the device's scaled touch
     * slop.
     */
    var touchSlop: Int = 20
    var resChangedListener: OnDiyResChangedListener? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return FragmentDiyResourceBinding.bind(
            inflater.inflate(R.layout.fragment_diy_resource, container, false)
        )
    }

    fun setupRecyclerView(block: RecyclerView.() -> Unit) {
        val layoutManager = GridLayoutManager(requireActivity(), getColumnCount())
        configureLayoutManager(layoutManager)
        (binding as FragmentDiyResourceBinding).recyclerList.apply {
            itemAnimator = null
            setLayoutManager(layoutManager)
            // The caller's block runs after the layout manager is set, so it can attach an adapter
            // or change the settings above.
            block()
        }
        (binding as FragmentDiyResourceBinding).recyclerList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls beyond the touch slop count
                if (abs(dy) > touchSlop && dy > 0) {
                    // With a slop of 24, a dy of 30 fires here, while 10 or -30 do not; this
                    // repeats for each qualifying scroll event.
                    resChangedListener?.onScrollDown()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    resChangedListener?.onScrollIdle()
                }
            }
        })
    }

    open fun configureLayoutManager(layoutManager: GridLayoutManager) = Unit

    open fun getColumnCount(): Int = spanCount

    abstract fun setupContent(savedInstanceState: Bundle?)

    fun setRetryAction(action: () -> Unit) {
        (binding as FragmentDiyResourceBinding).statusPage.setRetryListener { action() }
    }

    override fun onDestroy() {
        // Drops the reference to the hosting activity.
        resChangedListener = null
        super.onDestroy()
    }

    abstract fun saveState(outState: Bundle)

    override fun onResume() {
        super.onResume()
        // If the activity does not implement the interface, scroll callbacks are silently skipped.
        if (activity is OnDiyResChangedListener) {
            resChangedListener = activity as OnDiyResChangedListener
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before setupContent so any list built there compares scrolls against the device
        // value rather than the default.
        touchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
        setupContent(savedInstanceState)
    }
}
