/*
 * Shows a pack's emoticons in a RecyclerView: each cell is inflated from item_emoticon and shows
 * its element's toString text.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.galaxy.butterfly.R

/** The emoticons of a pack, one cell each. */
class EmoticonAdapter(context: Context, private val emoticons: List<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    override fun getItemCount() = emoticons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_emoticon, parent, false)) {}

    /**
     * The cast needs item_emoticon's root view to be a TextView. Elements may be of any type,
     * since the list is List<*>.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = emoticons[position].toString()
    }
}
