/*
 * Shows a mixed list of Item values, using a layout resource ID chosen by each item's class as the
 * view type so that creation and binding agree. Theme page entries get a click callback that
 * forwards to onItemClickListener, native ad entries bind their ad, and any other item falls back
 * to a placeholder holder.
 */
package app.moreapps

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import viewholder.NativeAdViewHolder
import viewholder.PlaceholderViewHolder
import app.promo.MoreAppsViewHolder
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.data.model.Item
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.ThemePageItem

class ThemePageAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: ArrayList<Item> = ArrayList()

    /**
     * This is read when a click happens rather than when the holder is created, so it can be set
     * or replaced after holders exist. While it is null, clicks are ignored.
     */
    var onItemClickListener: ((item: ThemePageItem) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is NativeAdItem -> {
                R.layout.native_ad_item
            }
            is ThemePageItem -> {
                R.layout.more_apps_item_no_title
            }
            else -> {
                R.layout.ad_placeholder_item
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Holders whose type doesn't match the item, such as placeholders, are left unbound.
        if (holder is MoreAppsViewHolder && item is ThemePageItem) {
            holder.bind(item)
        } else if (holder is NativeAdViewHolder && item is NativeAdItem) {
            holder.bind(item.ad)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.more_apps_item_no_title ->
                MoreAppsViewHolder.factory.create(
                    parent
                ) { model -> onItemClickListener?.invoke(model) }
            R.layout.native_ad_item ->
                NativeAdViewHolder.factory.create(
                    parent,
                )
            else -> {
                PlaceholderViewHolder.factory.create(parent)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
