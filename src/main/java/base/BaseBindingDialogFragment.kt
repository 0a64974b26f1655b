/*
 * Gives dialog fragments a view binding that lives from onCreateView to onDestroyView, with two
 * hooks run once the view is made.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/** Dialog fragment with a view binding; listeners are bound, then data is set, once the view exists. */
abstract class BaseBindingDialogFragment<VB : ViewBinding> : DialogFragment() {

    private var realBinding: VB? = null
    /**
     * Throws a NullPointerException before onCreateView or after onDestroyView, so read it only
     * while the view exists.
     */
    val binding: VB get() = realBinding!!

    abstract fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): VB

    open fun bindListeners() {}
    open fun initData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createBinding(inflater, container).also { realBinding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be freed while the fragment itself
        // lives on.
        realBinding = null
    }
}
