/*
 * Shows a list of BritenixContentItem entries in one of two row layouts. The layout is picked once
 * for the whole adapter by the constructor's viewType, not per item. onCreateViewHolder builds
 * grid holders when that value is 1 and list holders otherwise. onBindViewHolder sets each row's
 * text, and on list rows only it also attaches a throttled click that runs the shared onItemClick
 * callback.
 */
package app.britenix

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemKaomojiPreviewGridBinding
import databinding.ItemKaomojiPreviewListBinding
import click.ClickHelper
import il.BritenixContentItem

class BritenixPreviewAdapter(
    val viewType: Int,
    private val onItemClick: () -> Unit,
) : ListAdapter<BritenixContentItem, RecyclerView.ViewHolder>(BritenixPreviewDiffCallback()) {
    class PlainViewHolder(val binding: ItemKaomojiPreviewGridBinding) : RecyclerView.ViewHolder(
        binding.root
    )

    class ContentViewHolder(val binding: ItemKaomojiPreviewListBinding, val listener: () -> Unit) : RecyclerView.ViewHolder(
        binding.root
    )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is PlainViewHolder) {
            holder.binding.tvContent.text = item.data.content
        } else if (holder is ContentViewHolder) {
            holder.binding.tvContent.text = item.data.content
            // The click is set again on every bind, so a recycled row always runs the same shared
            // callback; grid rows never get a click.
            ClickHelper.setThrottledClick(holder.binding.root, listener = { holder.listener() })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The viewType parameter is ignored and the adapter-wide value decides, so 1 gives grid
        // rows without clicks, while 2, 3 or anything else gives clickable list rows.
        return if (this.viewType == 1) {
            PlainViewHolder(ItemKaomojiPreviewGridBinding.inflate(inflater, parent, false))
        } else {
            ContentViewHolder(ItemKaomojiPreviewListBinding.inflate(inflater, parent, false), onItemClick)
        }
    }
}
