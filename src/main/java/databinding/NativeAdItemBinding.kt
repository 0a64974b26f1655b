/*
 * Wraps an already inflated ad row and finds its adContainer once in bind. That view must be a
 * FrameLayout, or the cast on lookup fails.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.galaxy.butterfly.R

/** View binding of R.layout.native_ad_item. */
class NativeAdItemBinding(private val rootView: View, val adContainer: FrameLayout) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun bind(view: View) = NativeAdItemBinding(view, view.findViewById(R.id.adContainer))
    }
}
