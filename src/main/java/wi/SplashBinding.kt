/*
 * Binds the splash layout's app name, progress bar and progress text from a view that is already
 * inflated, instead of inflating one.
 */
package wi

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.ui.GradientTextView
import com.ikeyboard.theme.galaxy.butterfly.R

/** View binding of R.layout.splash_fragment. */
class SplashBinding(
    private val rootView: View,
    val tvAppName: GradientTextView,
    val loadingPB: ProgressBar,
    val progressTV: TextView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Every id must be under view: each found view goes to a non-null parameter, which throws
         * when it is missing.
         */
        fun bind(view: View) = SplashBinding(
            view,
            view.findViewById(R.id.tvAppName),
            view.findViewById(R.id.loadingPB),
            view.findViewById(R.id.progressTV),
        )
    }
}
