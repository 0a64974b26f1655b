/*
 * Shows an item's contents in a RecyclerView. The adapter inflates a grid row for resource type 1
 * and a list row for every other type, diffs items with BritenixPreviewDiffCallback, and writes
 * each row's content text.
 */
package il

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.britenix.BritenixPreviewDiffCallback
import com.bralerix.data.model.BritenixContent
import databinding.ItemKaomojiPreviewGridBinding
import databinding.ItemKaomojiPreviewListBinding

/** One row of an item's contents. */
class BritenixContentItem(val data: BritenixContent)

/** An item's contents: a grid of kaomoji (type 1), or a list of text arts or quotes. */
class BritenixListAdapter(val resType: Int) : ListAdapter<BritenixContentItem, RecyclerView.ViewHolder>(BritenixPreviewDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val root = if (resType == 1) ItemKaomojiPreviewGridBinding.inflate(inflater, parent, false).root
        else ItemKaomojiPreviewListBinding.inflate(inflater, parent, false).root
        // An anonymous holder is enough because onBindViewHolder binds from itemView each time.
        return object : RecyclerView.ViewHolder(root) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both layouts are bound through the list binding, so each row layout needs a tvContent
        // view of the same type.
        ItemKaomojiPreviewListBinding.bind(holder.itemView).tvContent.text = getItem(position).data.content
    }
}
