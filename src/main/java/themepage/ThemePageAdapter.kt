/*
 * Builds a theme page from preview, title, loading, native ad and theme-page entries. Each row's
 * layout resource ID is its view type, so getItemViewType and onCreateViewHolder agree without
 * separate constants. Items of any class not listed get the ad placeholder layout and holder, and
 * neither that holder nor the loading holder has a bind branch. setAdsShown sets the shown flag on
 * every native ad and rebinds the whole list.
 */
package themepage

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.data.model.Item
import com.bralerix.data.model.LoadingItem
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.TitleItem
import com.bralerix.data.model.keyboard.PreviewItem
import app.promo.MoreAppsViewHolder
import app.promo.PreviewViewHolder
import viewholder.LoadingViewHolder
import viewholder.NativeAdViewHolder
import viewholder.PlaceholderViewHolder
import viewholder.TitleViewHolder

@SuppressLint("NotifyDataSetChanged")
class ThemePageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<Item>()

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item is PreviewItem -> R.layout.preview_keyboard_item
            item is TitleItem -> R.layout.title_item
            item is LoadingItem -> R.layout.loading_item
            item is NativeAdItem -> R.layout.native_ad_item
            item is ThemePageItem -> R.layout.more_apps_item_no_title
            else -> R.layout.ad_placeholder_item
        }
    }

    /**
     * Each branch also checks the item's class, so a holder paired with an item of another class
     * is left as it was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is PreviewViewHolder -> {
                if (item is PreviewItem) {
                    holder.apply {
                        // Preview clicks need no handling in this adapter
                        setPreviewData(item) { }
                    }
                }
            }

            is TitleViewHolder -> {
                if (item is TitleItem) {
                    holder.bind(item)
                }
            }

            is MoreAppsViewHolder -> {
                if (item is ThemePageItem) {
                    holder.bind(item)
                }
            }

            is NativeAdViewHolder -> {
                if (item is NativeAdItem) {
                    // show() runs whenever an ad is present, but the container is visible only
                    // when hasShow is also true; without an ad it is hidden. For example, with an
                    // ad present and hasShow false, the ad is placed into the container, which
                    // stays GONE.
                    val show = item.ad?.let {
                        it.show(holder.binding.adContainer)
                        item.hasShow
                    } ?: false
                    holder.binding.adContainer.visibility = if (show) View.VISIBLE else View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.more_apps_item_no_title ->
                MoreAppsViewHolder.create(parent) {
                    onThemePageClick?.invoke(it)
                }

            R.layout.title_item -> TitleViewHolder.create(parent)
            R.layout.loading_item -> LoadingViewHolder.create(parent)
            R.layout.native_ad_item -> NativeAdViewHolder.create(parent)
            R.layout.preview_keyboard_item -> PreviewViewHolder.create(parent)
            else -> PlaceholderViewHolder.create(parent)
        }
    }


    override fun getItemCount(): Int = items.size

    var onThemePageClick: ((ThemePageItem) -> Unit)? = null

    fun setAdsShown(show: Boolean) {
        // An empty list returns without notifying; otherwise every row is rebound, not only the ad
        // rows.
        if (items.isEmpty()) return
        items.filterIsInstance<NativeAdItem>().forEach {
            it.hasShow = show
        }
        notifyDataSetChanged()
    }
}
