/*
 * Keeps the home tabs' data and builds one page fragment per tab, keyed by the tab's key and
 * titled by the title provider. setHomeDataList replaces the whole list, announcing removal of the
 * old range before insertion of the new one; only the page at position 0 is created with the
 * first-page flag.
 */
package pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.home.TabTitleProvider
import com.bralerix.data.model.HomeData

/** One page per home tab. */
class HomePagerAdapter(fragment: Fragment, private val titles: TabTitleProvider) : FragmentStateAdapter(fragment) {
    val tabs = ArrayList<HomeData>()

    fun setHomeDataList(list: List<HomeData>) {
        val old = tabs.size
        tabs.clear()
        notifyItemRangeRemoved(0, old)
        tabs.addAll(list)
        notifyItemRangeInserted(0, list.size)
    }

    fun getPageName(position: Int) = tabs[position].key

    fun getTitle(position: Int) = titles.titleOf(tabs[position])

    override fun getItemCount() = tabs.size

    override fun createFragment(position: Int) = HomePageFragment.newInstance(tabs[position].key, getTitle(position), position == 0)
}
