/*
 * Restyles the custom tab views in a TabLayout: the selected tab gets the first size and color of
 * each pair, and all other tabs get the second.
 */
package app.ui

import android.graphics.Typeface
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.ikeyboard.theme.galaxy.butterfly.R

internal class TabSelectionListener(
    private val tabLayout: TabLayout,
    private val textColorPair: Pair<Int, Int>
) : TabLayout.OnTabSelectedListener {
    private val textSizes = TabViews.tabTextSizes

    override fun onTabSelected(tab: TabLayout.Tab) {
        val customView = tab.customView ?: return
        val tv = customView.findViewById<TextView>(R.id.tv_tab_content)
        tv.textSize = textSizes.first
        tv.setTextColor(textColorPair.first)
        tv.setTypeface(null, Typeface.BOLD)
    }

    /**
     * Resets every tab, not only the one leaving. TabLayout reports unselected before selected, so
     * onTabSelected then restyles the new tab.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tabLayout.run {
            for (index in 0 until tabCount) {
                val otherTab = getTabAt(index)
                // Tabs without a custom view are skipped.
                val otherCustomView = otherTab?.customView ?: continue
                otherCustomView.findViewById<TextView>(R.id.tv_tab_content).apply {
                    textSize = textSizes.second
                    setTextColor(textColorPair.second)
                    setTypeface(null, Typeface.BOLD)
                }
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
