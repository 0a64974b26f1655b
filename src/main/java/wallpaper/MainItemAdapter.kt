/*
 * Builds the main wallpaper feed from a mixed list of preview, title, native ad, loading and
 * more-wallpaper items. Each item's class maps to a layout resource id, and that id is used both
 * as the view type and as the key that picks the holder to create. Binding checks that the holder
 * and the item match before filling the holder. Clicks and retries go through the two nullable
 * callbacks, which are read only when the event fires.
 */
package wallpaper

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.data.model.Item
import com.bralerix.data.model.LoadingItem
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.TitleItem
import com.bralerix.data.model.WallpaperItem
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.data.model.wallpaper.WallpaperPreviewItem
import com.bralerix.data.model.wallpaper.isLocked
import databinding.WallpaperPreviewBinding
import viewholder.LoadingViewHolder
import viewholder.NativeAdViewHolder
import viewholder.PlaceholderViewHolder
import viewholder.TitleViewHolder
import wallpaperlist.MoreWallpaperViewHolder

class MainItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onWallpaperClick: ((Wallpaper) -> Unit)? = null
    /**
     * This is invoked through the retry callback given to each WallpaperPreviewViewHolder.
     */
    var onRetry: (() -> Unit)? = null
    val items = arrayListOf<Item>()

    /**
     * Layout ids double as view types, so onCreateViewHolder must switch on the same ids. An item
     * of any other class gets the ad placeholder layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item is WallpaperPreviewItem -> {
                R.layout.wallpaper_preivew_item
            }
            item is TitleItem -> {
                R.layout.title_item
            }
            item is NativeAdItem -> {
                R.layout.native_ad_item
            }
            item is LoadingItem -> {
                R.layout.loading_item
            }
            item is WallpaperItem -> {
                R.layout.more_wallpaper_item
            }
            else -> {
                R.layout.ad_placeholder_item
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Every branch checks both the holder and the item type, so a mismatched pair is left
        // unbound. Loading and placeholder holders are never bound here.
        if (holder is WallpaperPreviewViewHolder && item is WallpaperPreviewItem) {
            val context = holder.binding.root.context
            val wallpaper = item.wallpaper
            // A new nested adapter is made on each bind, so a recycled preview row always shows
            // the wallpaper of its current item.
            val previewAdapter = WallpaperDetailAdapter(wallpaper)
            val previewRV = holder.binding.previewRV
            previewRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            previewRV.adapter = previewAdapter
            previewRV.setHasFixedSize(true)
            val authorName = wallpaper?.author?.name
            // An author named "ann" is shown as "@ann". A missing or empty name leaves the text
            // blank.
            holder.binding.tvAuthorName.text = if (!authorName.isNullOrEmpty()) "@$authorName" else ""
            holder.binding.tvAction.text =
                context.getString(if (wallpaper.isLocked()) R.string.unlock else R.string.apply)
            holder.binding.tvAction.setOnClickListener { holder.onActionClick() }
        } else if (holder is NativeAdViewHolder && item is NativeAdItem) {
            holder.bind(item.ad)
        } else if (item is WallpaperItem && holder is MoreWallpaperViewHolder) {
            holder.bind(item.wallpaper)
        } else if (item is TitleItem && holder is TitleViewHolder) {
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.wallpaper_preivew_item -> {
                val root = LayoutInflater.from(parent.context)
                    .inflate(R.layout.wallpaper_preivew_item, parent, false)
                // The lambda reads onRetry when it runs, so assigning onRetry after the holder is
                // created still takes effect.
                WallpaperPreviewViewHolder(WallpaperPreviewBinding.bind(root)) { onRetry?.invoke() }
            }
            R.layout.title_item -> {
                TitleViewHolder.create(parent)
            }
            R.layout.native_ad_item -> {
                NativeAdViewHolder.create(parent)
            }
            R.layout.loading_item -> {
                LoadingViewHolder.create(parent)
            }
            R.layout.more_wallpaper_item -> {
                MoreWallpaperViewHolder.create(parent).apply {
                    itemView.setOnClickListener {
                        // The position is resolved at click time, and getOrNull returns null for
                        // NO_POSITION or a stale index. Anything that is not a WallpaperItem is
                        // ignored.
                        val clicked = items.getOrNull(bindingAdapterPosition)
                        if (clicked is WallpaperItem) {
                            onWallpaperClick?.invoke(clicked.wallpaper)
                        }
                    }
                }
            }
            else -> {
                // This branch serves ad_placeholder_item and any view type not listed above.
                PlaceholderViewHolder.create(parent)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
