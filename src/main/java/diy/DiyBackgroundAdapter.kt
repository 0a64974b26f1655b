/*
 * Shows a mixed list of background choices for a DIY keyboard theme (section titles, gallery or
 * camera action tiles, a loading row, the current theme's background and DIY backgrounds with
 * thumbnails) and tracks which one is selected. getItemViewType maps each item's class to a
 * private view-type constant, onCreateViewHolder turns that constant into a holder, and
 * onBindViewHolder picks its branch from the holder's class and casts the item to match.
 * updateSelection changes flags on the items in place and then notifies only the rows whose
 * selection changed.
 */
package diy

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import com.quaberia.diy.theme.res.bg.model.BackgroundActionItem
import com.quaberia.diy.theme.res.bg.model.BackgroundCurrentThemeItem
import com.quaberia.diy.theme.res.bg.model.BackgroundTitle
import com.quaberia.diy.theme.res.bg.model.DiyBackgroundItem
import com.bralerix.data.model.Item
import com.bralerix.data.model.LoadingItem
import diyholder.BackgroundActionViewHolder
import diyholder.BackgroundCurrentThemeViewHolder
import diyholder.BackgroundTitleViewHolder
import diyholder.DiyBackgroundViewHolder
import xh.ThemeResolver
import viewholder.LoadingViewHolder

class DiyBackgroundAdapter(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read by position in every callback; the adapter sends no notification when entries are added
     * or removed outside it, so the caller must call the matching notify method.
     */
    val items = ArrayList<Item>()
    var onItemClick: ((Item) -> Unit)? = null
    val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * The first matching class wins; any class not listed, DiyBackgroundItem included, becomes a
     * DIY background row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item is BackgroundTitle -> ITEM_TITLE
            item is BackgroundActionItem -> ITEM_ACTION
            item is LoadingItem -> ITEM_LOADING
            item is BackgroundCurrentThemeItem -> ITEM_CURRENT_THEME_BG
            else -> ITEM_DIY_THEME
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TITLE -> BackgroundTitleViewHolder.create(inflater, parent)
            ITEM_ACTION -> BackgroundActionViewHolder.create(inflater, parent)
            ITEM_DIY_THEME -> DiyBackgroundViewHolder.create(inflater, parent)
            ITEM_LOADING -> LoadingViewHolder.create(parent)
            ITEM_CURRENT_THEME_BG -> BackgroundCurrentThemeViewHolder.create(inflater, parent)
            else -> DiyBackgroundViewHolder.create(inflater, parent)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is DiyBackgroundViewHolder -> {
                // If the item is not a DiyBackgroundItem, the cast yields null and the recycled
                // holder keeps what it last showed.
                val diyItem = item as? DiyBackgroundItem?
                diyItem?.let {
                    // The placeholder colour is also the error image, so a failed thumbnail looks
                    // like one still loading.
                    Glide.with(holder.binding.root.context)
                        .load(it.thumbUrl)
                        .placeholder(R.color.diy_item_res_place_holder)
                        .error(R.color.diy_item_res_place_holder)
                        .into(holder.binding.ivThumb)
                    holder.binding.bgSelected.visibility =
                        if (diyItem.hasSelect) View.VISIBLE else View.GONE
                    holder.binding.ivSelected.visibility =
                        if (diyItem.hasSelect) View.VISIBLE else View.GONE
                    holder.binding.bgLoading.visibility =
                        if (diyItem.hasLoading) View.VISIBLE else View.GONE
                    holder.binding.loadingBar.visibility =
                        if (diyItem.hasLoading) View.VISIBLE else View.GONE
                }
            }
            is BackgroundActionViewHolder -> {
                // A null cast or any type other than the gallery constant gets the camera icon.
                val actionItem = item as? BackgroundActionItem?
                if (actionItem?.type == BG_ACTION_TYPE_GALLERY) {
                    holder.binding.ivAction
                        .setImageResource(R.drawable.ic_diy_image_gallery)
                } else {
                    holder.binding.ivAction
                        .setImageResource(R.drawable.ic_diy_image_camera)
                }
            }
            is BackgroundTitleViewHolder -> {
                val title = item as? BackgroundTitle?
                holder.binding.tvTitle.text = title?.text
            }
            is BackgroundCurrentThemeViewHolder -> {
                val bg = item as? BackgroundCurrentThemeItem?
                bg?.let {
                    // The current-theme tile is drawn from the resolver's "keyboardBackground"
                    // drawable, set as a background instead of loaded by Glide.
                    val keyBgDrawable = ThemeResolver.Holder.INSTANCE.getDrawable("keyboardBackground")
                    holder.binding.ivThumb.background = keyBgDrawable
                    holder.binding.bgSelected.visibility =
                        if (bg.hasSelect) View.VISIBLE else View.GONE
                    holder.binding.ivSelected.visibility =
                        if (bg.hasSelect) View.VISIBLE else View.GONE
                }
            }
        }
        // Every row, titles and the loading row included, gets a fresh listener built from this
        // adapter and its item on each bind.
        holder.itemView.setOnClickListener(DiyItemClickListener(this, item, 0))
    }

    /**
     * Moves the selection to the DIY backgrounds whose resource URL equals url, stores
     * imageLocalPath on them, and clears every loading flag. For items [title, current theme
     * (selected), A with url u1, B with url u2], a call with u2 deselects row 1, selects row 3,
     * and notifies only rows 1 and 3. The current-theme item can lose the selection here but never
     * gains it.
     */
    fun updateSelection(imageLocalPath: String, url: String) {
        val hasSelectIds = ArrayList<Int>()
        val newSelectIds = ArrayList<Int>()
        items.forEachIndexed { index, item ->
            when (item) {
                is DiyBackgroundItem -> {
                    if (item.hasSelect) {
                        hasSelectIds.add(index)
                        item.hasSelect = false
                    }
                    if (item.diyContent.resourceURL == url) {
                        newSelectIds.add(index)
                        item.hasSelect = true
                        item.imageLocalUri = imageLocalPath
                    }
                    item.hasLoading = false
                }
                is BackgroundCurrentThemeItem -> {
                    if (item.hasSelect) {
                        hasSelectIds.add(index)
                        item.hasSelect = false
                    }
                    item.hasLoading = false
                }
            }
        }
        // A row that was selected and matches url again is in both lists and is notified twice;
        // rows whose only change is a cleared loading flag are not notified.
        hasSelectIds.forEach { if (it >= 0) notifyItemChanged(it) }
        newSelectIds.forEach { if (it >= 0) notifyItemChanged(it) }
    }

    companion object {
        private const val ITEM_TITLE = 0
        private const val ITEM_ACTION = 1
        private const val ITEM_DIY_THEME = 2
        private const val ITEM_LOADING = 3
        private const val ITEM_CURRENT_THEME_BG = 4

        private const val BG_ACTION_TYPE_GALLERY = 0
    }

}
