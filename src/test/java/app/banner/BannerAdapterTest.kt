/*
 * Checks how ThemeBannerAdapter maps adapter positions to items: it binds a fresh holder for each
 * position and reads the index that holder stores under banner_pos_key.
 */
package app.banner

import android.widget.FrameLayout
import com.bralerix.data.model.PageItem
import com.ikeyboard.theme.galaxy.butterfly.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BannerAdapterTest {
    private val parent = FrameLayout(RuntimeEnvironment.getApplication())
    private val adapter = ThemeBannerAdapter {}

    private fun shownIndex(position: Int) = adapter.createViewHolder(parent, 0)
        .also { adapter.onBindViewHolder(it, position) }.itemView.getTag(R.id.banner_pos_key)

    @Test
    fun loopingBannerShowsTheLastItemFirstAndTheFirstItemLast() {
        adapter.items.addAll(listOf("a", "b", "c").map { PageItem(it, it, null, null) })
        assertEquals(5, adapter.itemCount)
        // With items a, b and c the count is 5: position 0 shows index 2, positions 1 to 3 show 0
        // to 2, and position 4 shows 0.
        assertEquals(listOf(2, 0, 1, 2, 0), (0..4).map(::shownIndex))
    }

    @Test
    fun singleBannerDoesNotLoop() {
        adapter.items.add(PageItem("a", "a", null, null))
        // A single item gets no extra positions.
        assertEquals(1, adapter.itemCount)
        assertEquals(0, shownIndex(0))
    }
}
