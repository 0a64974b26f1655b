/*
 * Shows a fixed list of theme-page entries and native ad entries in a RecyclerView, choosing a row
 * layout by item type. getItemViewType returns a layout resource id, which onCreateViewHolder maps
 * back to a holder: theme rows get a ThemePageViewHolder, and every other item gets a
 * NativeAdViewHolder. Theme rows load a rounded thumbnail and report taps through the listener
 * passed in. The list is taken at construction and the adapter never changes it.
 */
package ui.promo.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.data.model.Item
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.ThemePageItem
import databinding.ExitAppAppsItemBinding
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import viewholder.NativeAdViewHolder

class ThemePageAdapter(
    private val items: List<Item>,
    private val itemClickListener: (ThemePageItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The layout id doubles as the view type; any item that is not a ThemePageItem is treated as
     * an ad row.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is ThemePageItem -> R.layout.exit_app_apps_item
        else -> R.layout.native_ad_item
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is ThemePageViewHolder -> {
                // The type checks guard against a mismatch: an item that is neither a
                // ThemePageItem nor a NativeAdItem gets an ad holder but stays unbound.
                if (item is ThemePageItem) {
                    holder.bind(item)
                }
            }
            is NativeAdViewHolder -> {
                if (item is NativeAdItem) {
                    holder.bind(item.ad)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        R.layout.exit_app_apps_item -> ThemePageViewHolder.from(
            parent = parent,
            itemClickListener
        )
        else -> NativeAdViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ThemePageViewHolder(
        private val binding: ExitAppAppsItemBinding,
        private val onItemClick: ((ThemePageItem) -> Unit)? = null
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The click listener is set once, but it reads boundItem at tap time, so a recycled holder
         * reports its current item. A tap before the first bind does nothing.
         */
        private var boundItem: ThemePageItem? = null

        init {
            // With a null onItemClick, no click listener is set and the row is not clickable.
            onItemClick?.let { listener ->
                itemView.setOnClickListener {
                    boundItem?.let(listener)
                }
            }
        }

        fun bind(themeItem: ThemePageItem) {
            boundItem = themeItem
            val pageItem = themeItem.pageItem
            // The corner radius is read from resources on every bind and applied through Glide's
            // RoundedCorners, with a placeholder shown until the thumbnail loads.
            val cornerRadius =
                itemView.resources.getDimensionPixelSize(R.dimen.more_apps_item_corner)
            Glide.with(itemView.context)
                .load(pageItem.thumbUrl)
                .placeholder(R.drawable.promotion_theme_placeholder)
                .transform(RoundedCorners(cornerRadius))
                .into(binding.previewIV)
        }

        companion object {
            fun from(
                parent: ViewGroup,
                onItemClick: ((ThemePageItem) -> Unit)? = null
            ) = ThemePageViewHolder(
                ExitAppAppsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                onItemClick
            )
        }
    }
}
