/*
 * Gives the home fragment typed access to the views of its layout: the keyboard preview, the
 * category tabs and pager, the app bar and background, and its action views. All lookups run once
 * in the constructor, so the view tree must be complete when the binding is made.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.ui.KeyboardPreviewView
import app.ui.StatusView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.ikeyboard.theme.galaxy.butterfly.R

/** View binding of R.layout.home_fragment. */
class HomeFragmentBinding(private val rootView: View) : ViewBinding {
    val KeyboardContainer: KeyboardPreviewView = rootView.findViewById(R.id.KeyboardContainer)
    val applyV: View = rootView.findViewById(R.id.applyV)
    val categoryStatusView: StatusView = rootView.findViewById(R.id.categoryStatusView)
    val tabLayout: TabLayout = rootView.findViewById(R.id.tabLayout)
    val ivPartnerEntry: ImageView = rootView.findViewById(R.id.ivPartnerEntry)
    val appMore: View = rootView.findViewById(R.id.appMore)
    val diyFloatAction: View = rootView.findViewById(R.id.diyFloatAction)
    val appActionBar: AppBarLayout = rootView.findViewById(R.id.appActionBar)
    val bgIV: ImageView = rootView.findViewById(R.id.bgIV)
    val viewPager2: ViewPager2 = rootView.findViewById(R.id.viewPager2)

    override fun getRoot() = rootView

    companion object {
        /**
         * With attachToParent true, inflate returns the parent, and the binding's root and lookups
         * are then the parent's rather than the layout's.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            HomeFragmentBinding(inflater.inflate(R.layout.home_fragment, parent, attachToParent))
    }
}
