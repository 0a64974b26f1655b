/*
 * A promo grid that follows RedeemHelper.apps only while it is attached to a window. Each new list
 * replaces the adapter. Every app is wrapped as a ThemePageItem, and one native ad item is
 * appended last. A tap on an item opens the store page for its package name.
 */
package ui.promo.dialog

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adloader.RedeemHelper
import app.promo.openStore
import com.bralerix.data.model.Item
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.PageItem
import com.bralerix.data.model.ThemePageItem
import nativead.ListNativeAdLoader

/** The promoted apps, in a grid, and the list's native ad; a tap opens the app's store page. */
class PromoListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    /**
     * Each new list rebuilds the whole adapter, and the ad row stays last even when the list is
     * empty.
     */
    private val observer = Observer<List<PageItem>> { apps ->
        val items = ArrayList<Item>(apps.map(::ThemePageItem))
        items += NativeAdItem(ListNativeAdLoader)
        adapter = ThemePageAdapter(items) { item -> item.pageItem.packageName?.let { openStore(context, it) } }
    }

    init {
        // The grid has three columns.
        layoutManager = GridLayoutManager(context, 3)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A load starts only when no list is held yet, so attaching the view again reuses the
        // loaded list.
        if (RedeemHelper.apps.value == null) RedeemHelper.load(null)
        // The observer is added with observeForever because a View has no lifecycle owner. The
        // pairing with removeObserver on detach stops updates once the view is off screen.
        RedeemHelper.apps.observeForever(observer)
    }

    override fun onDetachedFromWindow() {
        RedeemHelper.apps.removeObserver(observer)
        super.onDetachedFromWindow()
    }
}
