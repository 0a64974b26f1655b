/*
 * Gives fragments a view binding from the first of three optional factory hooks and runs setup
 * hooks in a fixed order once the view exists. It maps resume and pause to visibility hooks, and
 * posts delayed work on the main thread that is dropped along with the view.
 */
package base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Fragment that keeps its view binding from onCreateView to onDestroyView. The setup hooks run
 * once the view exists; the visibility hooks follow onResume and onPause.
 */
abstract class BaseBindingFragment<VB : ViewBinding> : Fragment() {

    var realBinding: VB? = null
        private set
    val bindingOrNull: VB? get() = realBinding
    /**
     * Throws outside the span from onCreateView to onDestroyView; bindingOrNull is the read that
     * tolerates null.
     */
    val binding: VB get() = realBinding!!
    fun requireBinding(): VB = binding

    private val handler = Handler(Looper.getMainLooper())

    open fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding? = null
    open fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding? = null
    open fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding? = null

    open fun initViews() {}
    open fun setupViews() {}
    open fun setupListeners() {}
    open fun setupRecyclerViews() {}
    open fun setupPagerAndTabs() {}
    open fun observeViewModels() {}
    open fun observeData() {}
    open fun onUserVisibilityChanged(isVisible: Boolean) {}
    open fun onVisibilityChanged(visible: Boolean) {}

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The first non-null of createBinding, inflateBinding and getViewBinding wins. A subclass
        // must override at least one, or the !! throws.
        val created = createBinding(inflater, container) ?: inflateBinding(inflater, container)
            ?: getViewBinding(inflater, container)!!
        // The cast is unchecked under erasure, so a binding of another type fails only where it is
        // read as VB.
        realBinding = created as VB
        return created.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up first, then listeners, lists, pager and tabs, and observers last, so
        // observers find their views ready.
        initViews()
        setupViews()
        setupListeners()
        setupRecyclerViews()
        setupPagerAndTabs()
        observeViewModels()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Both visibility hooks get the same value: true on every resume, false on every pause.
        onUserVisibilityChanged(true)
        onVisibilityChanged(true)
    }

    override fun onPause() {
        super.onPause()
        onUserVisibilityChanged(false)
        onVisibilityChanged(false)
    }

    fun runDelayed(r: Runnable, delayMs: Long) {
        handler.postDelayed(r, delayMs)
    }

    override fun onDestroyView() {
        // Queued runDelayed work is removed before the binding is cleared, so none of it runs
        // against a null binding.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        realBinding = null
    }
}
