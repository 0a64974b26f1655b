package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

/**
 * Dialog fragment that keeps its view binding while its view exists. Once the view is created it
 * reads its arguments, sets up its views, then observes its data.
 */
abstract class DialogFragmentBase<VB : ViewBinding> : DialogFragment() {

    var viewBinding: ViewBinding? = null
        private set

    /** The typed binding; an extension so that a subclass may keep a `binding` of its own. */
    @Suppress("UNCHECKED_CAST")
    protected val DialogFragmentBase<VB>.binding: VB get() = viewBinding!! as VB

    open fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding? = null
    open fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB? = null

    open fun initFromArguments() {}
    open fun setupViews() {}
    open fun setUpViews() {}
    open fun observeData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = createViewBinding(inflater, container) ?: inflateBinding(inflater, container)!!
        viewBinding = created
        return created.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFromArguments()
        setupViews()
        setUpViews()
        observeData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    /** Shows the dialog unless the manager has already saved its state. */
    fun showSafely(manager: FragmentManager, tag: String) {
        if (!manager.isStateSaved) show(manager, tag)
    }
}
