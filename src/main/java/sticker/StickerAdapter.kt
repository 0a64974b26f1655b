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
import f1.l_2
import s1.h_2

class StickerAdapter(val listener: StickerClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val stickers = ArrayList<Sticker2>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(
            R.layout.item_view_sticker2_content_item,
            parent,
            false
        )
        return StickerViewHolder(inflater)
    }

    override fun getItemCount(): Int {
        return stickers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as StickerViewHolder
        val sticker = stickers[position]
        val preview = sticker.image?.validPreview
        if (preview == null || preview.isBlank()) return
        Glide.i(viewHolder.image.context)
            .i(preview)
            .a(
                h_2()
                    .x(R.color.item_default_background)
                    .j(R.color.item_default_background)
                    .f(l_2.c_3)
            )
            .T(viewHolder.image)
        viewHolder.itemView.setOnLongClickListener(StickerLongClickListener(this, sticker.image?.url, position))
    }

    inner class StickerViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val image: RoundedRatioImageView = view.findViewById(R.id.image)
    }
}
