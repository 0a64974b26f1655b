package app.home

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.ui.TabViews
import com.bralerix.data.model.HomeData
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.math.abs

/** The title each home tab shows. */
object TabTitleProvider {
    fun titleOf(data: HomeData): CharSequence = data.name
}

/** Gives each home tab its text view. */
class TabConfigStrategy(private val fragment: HomeFragment) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.customView = TabViews.createTabView(fragment.requireContext(), fragment.homePagerAdapter.getTitle(position))
    }
}

/** Reports the page the user switched to. */
class HomeTabSelectedListener(private val fragment: HomeFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) = fragment.trackCurrentPage()
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}
}

/** Gives the tab strip its background for the app bar's state: expanded, scrolling or collapsed. */
class PageChangeListener(private val fragment: HomeFragment) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val tabLayout = fragment.realBinding?.tabLayout ?: return
        when {
            verticalOffset == 0 -> tabLayout.background = fragment.tabExpandedBackground
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> tabLayout.setBackgroundColor(fragment.neonBgColor)
            else -> tabLayout.setBackgroundColor(fragment.expandedColor)
        }
    }
}

fun messageStartActivity(activity: FragmentActivity, intent: Intent) = activity.startActivity(intent)
