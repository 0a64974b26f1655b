/*
 * Inflates the loading row, which exposes no views, and wraps its root. attachToParent defaults to
 * false, so a caller that passes only a parent gets the row unattached but with the parent's
 * layout params applied.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.galaxy.butterfly.R

/** View binding of R.layout.loading_item. */
class LoadingItemBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean = false) =
            LoadingItemBinding(inflater.inflate(R.layout.loading_item, parent, attachToParent))
    }
}
