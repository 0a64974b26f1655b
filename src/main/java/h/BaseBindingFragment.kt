/*
 * Fragment base class that builds its view binding in onCreateView and keeps it only while the
 * view lives. After onViewCreated it calls observeViewModel before startLoading, so observers are
 * attached before loading begins.
 */
package h

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Fragment whose binding is null outside onCreateView..onDestroyView. Once the view exists it
 * observes its view model, then starts loading.
 */
abstract class BaseBindingFragment<VB : ViewBinding> : Fragment() {

    protected var binding: VB? = null

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    open fun observeViewModel() {}
    open fun startLoading() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createBinding(inflater, container).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        startLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the old view be collected while the fragment lives on, so
        // subclasses must null-check it.
        binding = null
    }
}
