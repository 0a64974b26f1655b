package app.britenix

import androidx.recyclerview.widget.DiffUtil
import model.KaomojiContentItem

/** Rows are the same when their contents are. */
class BritenixPreviewDiffCallback : DiffUtil.ItemCallback<KaomojiContentItem>() {
    override fun areItemsTheSame(oldItem: KaomojiContentItem, newItem: KaomojiContentItem) = oldItem.data.content == newItem.data.content

    override fun areContentsTheSame(oldItem: KaomojiContentItem, newItem: KaomojiContentItem) = areItemsTheSame(oldItem, newItem)
}
