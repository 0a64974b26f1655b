/*
 * Lets DiffUtil match preview rows by their data's content field alone.
 */
package app.britenix

import androidx.recyclerview.widget.DiffUtil
import il.BritenixContentItem

/** Rows are the same when their contents are. */
class BritenixPreviewDiffCallback : DiffUtil.ItemCallback<BritenixContentItem>() {
    override fun areItemsTheSame(oldItem: BritenixContentItem, newItem: BritenixContentItem) = oldItem.data.content == newItem.data.content

    /**
     * Because contents use the same test as identity, a row judged the same is never rebound as
     * changed.
     */
    override fun areContentsTheSame(oldItem: BritenixContentItem, newItem: BritenixContentItem) = areItemsTheSame(oldItem, newItem)
}
