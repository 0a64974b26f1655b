/*
 * Lists sound items, each bound to a TalraRelViewHolder with an icon chosen by the sound's type
 * and with selected and downloading overlays driven by flags on the sound. Selection lives on the
 * items' sound objects: getSelectedItem reads it, and selectByName rewrites it and notifies only
 * the rows whose selection changed. A click forwards the item bound to that row to onItemClick,
 * which is read when the click happens.
 */
package talrarel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import com.quaberia.diy.theme.res.sound.model.TalraRelItem
import databinding.ItemDiySoundBinding
import soundholder.TalraRelViewHolder
import xh.ThemeResolver

/**
 * The only view type is TalraRelViewHolder. Callers fill and mutate items directly and must notify
 * the adapter themselves.
 */
class TalraRelAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val inflater: LayoutInflater = LayoutInflater.from(context)
    val items = ArrayList<TalraRelItem>()
    /**
     * The callback is looked up at click time, so it can be set after rows are bound. While it is
     * null, clicks do nothing.
     */
    var onItemClick: ((TalraRelItem) -> Unit)? = null


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val resource = R.layout.item_diy_sound_view_holder
        val root = inflater.inflate(resource, parent, false)
        return TalraRelViewHolder(ItemDiySoundBinding.bind(root))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns TalraRelViewHolder.
        val vh = holder as TalraRelViewHolder
        val entity = items[position]
        val sound = entity.sound
        val context = vh.binding.root.context
        // A preview still loading for the holder's last item must not land on this one.
        Glide.with(context).clear(vh.binding.ivContent)
        // type 4 shows the current theme's icon, type 5 loads the remote preview,
        // any other type uses a bundled drawable named by the sound's icon
        when (sound.type) {
            4 -> {
                (ThemeResolver.Holder.INSTANCE.current?.getIconDrawable()?.apply {
                    vh.binding.ivContent.setImageDrawable(this)
                } ?: vh.binding.ivContent.setImageResource(R.drawable.ic_icon))
            }
            5 -> {
                Glide.with(context).load(sound.preview)
                    .placeholder(R.color.diy_item_res_place_holder)
                    .error(R.color.diy_item_res_place_holder)
                    .into(vh.binding.ivContent)
            }
            else -> {
                val res = context.resources
                try {
                    // getIdentifier gives 0 when no drawable has that name, and a null icon also
                    // maps to 0. Both cases fall back to sound_item_img; for example, icon "foo"
                    // with no drawable named foo gives 0 and the default image.
                    val resId = sound.icon?.let { res.getIdentifier(it, "drawable", context.packageName) } ?: 0
                    val iconRes = if (resId == 0) R.drawable.sound_item_img else resId
                    vh.binding.ivContent.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            iconRes
                        )
                    )
                } catch (e: Exception) {
                    // Any failure while looking up or loading the drawable shows the same default
                    // image.
                    e.printStackTrace()
                    vh.binding.ivContent.setImageResource(R.drawable.sound_item_img)
                }
            }
        }

        // All four visibilities are set on every bind because a recycled holder keeps the previous
        // row's state.
        vh.binding.bgSelected.visibility = if (sound.isSelect) View.VISIBLE else View.GONE
        vh.binding.ivSelected.visibility = if (sound.isSelect) View.VISIBLE else View.GONE
        vh.binding.bgLoading.visibility = if (sound.isDownloading) View.VISIBLE else View.GONE
        vh.binding.loadingBar.visibility = if (sound.isDownloading) View.VISIBLE else View.GONE
        // The listener captures this bind's entity and is replaced the next time the holder is
        // bound.
        vh.itemView.setOnClickListener {
            onItemClick?.invoke(entity)
        }
    }

    /**
     * If several sounds are flagged, the first one in list order is returned.
     */
    fun getSelectedItem(): TalraRelItem? {
        items.forEach {
            if (it.sound.isSelect) {
                return it
            }
        }
        return null
    }

    /**
     * Clears every selection, then selects every item whose name matches, which may be none or
     * several. Example: with A selected and items A, B, C, selectByName("C") clears A, selects C,
     * and notifies rows 0 and then 2.
     */
    fun selectByName(name: String) {
        val selectPosition = ArrayList<Int>()
        val reapplyPosition = ArrayList<Int>()
        items.forEachIndexed { index, talraRelItem ->
            val sound = talraRelItem.sound
            if (sound.isSelect) {
                selectPosition.add(index)
                sound.isSelect = false
            }
            if (sound.name == name) {
                reapplyPosition.add(index)
                sound.isSelect = true
            }
            // isDownloading is cleared on every item, but only the rows in the two lists are
            // notified, so other rows show the change the next time they are bound.
            sound.isDownloading = false
        }
        selectPosition.forEach {
            if (it >= 0) {
                notifyItemChanged(it)
            }
        }
        reapplyPosition.forEach {
            if (it >= 0) {
                notifyItemChanged(it)
            }
        }
    }

}
