/*
 * Binds a list of stickers to image tiles, loads each sticker's preview with Glide and attaches a
 * long-press listener built from the adapter, the image URL and the position. setStickers, and
 * update, which forwards to it, replace the whole list and rebind every row; all rows use the one
 * StickerViewHolder layout.
 */
package sticker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callback.StickerClickListener
import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.model.Sticker2
import com.bralerix.widget.RoundedRatioImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class StickerAdapter(val listener: StickerClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val stickers = ArrayList<Sticker2>()

    /**
     * The empty object compiles because every StickerClickListener member has a default body.
     */
    constructor() : this(object : StickerClickListener {})

    fun setStickers(list: List<*>) {
        stickers.clear()
        // Nulls and elements of other types are dropped, so [s1, "x", null, s2] keeps s1 and s2,
        // and positions shift to match.
        stickers.addAll(list.filterIsInstance<Sticker2>())
        notifyDataSetChanged()
    }

    fun update(list: List<Sticker2>) = setStickers(list)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_view_sticker2_content_item,
            parent,
            false
        )
        return StickerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return stickers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The hard cast holds because onCreateViewHolder creates no other holder type.
        val viewHolder = holder as StickerViewHolder
        val sticker = stickers[position]
        val preview = sticker.image?.validPreview
        // A holder bound before keeps neither the image nor the long press of its last sticker.
        if (preview == null || preview.isBlank()) {
            Glide.with(viewHolder.image.context).clear(viewHolder.image)
            viewHolder.itemView.setOnLongClickListener(null)
            return
        }
        // DATA keeps the fetched source bytes on disk rather than the resized result; the
        // placeholder colour also serves as the error image.
        Glide.with(viewHolder.image.context)
            .load(preview)
            .apply(
                RequestOptions()
                    .placeholder(R.color.item_default_background)
                    .error(R.color.item_default_background)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
            )
            .into(viewHolder.image)
        viewHolder.itemView.setOnLongClickListener(StickerLongClickListener(this, sticker.image?.url, position))
    }

    inner class StickerViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val image: RoundedRatioImageView = view.findViewById(R.id.image)
    }
}
