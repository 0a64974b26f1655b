/*
 * Shows a fixed number of placeholder cells while its list is empty, a loading row for each
 * LoadingViewItem entry, and hands every other row to the subclass. The view type links creation
 * and binding: 0 is a placeholder, 2 is a loading row and 1 is a subclass item. setItems replaces
 * the whole list and redraws every row.
 */
package recommend

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.data.model.LoadingViewItem
import databinding.LoadingItemBinding
import app.ui.hide
import viewholder.LoadingViewHolder

@SuppressLint("NotifyDataSetChanged")
abstract class BaseRecommendAdapter<T>(
    private val nothingLayoutRes: Int,
    private val placeholderCount: Int = 6,
    private val placeholderBackground: Int = R.drawable.background_recommend_placeholder
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * The list is public and mutable, so code that edits it directly must send its own notify
     * calls, as setItems does.
     */
    val items = ArrayList<T>()
    
    // While there is no data, a fixed number of placeholder cells is shown
    override fun getItemCount(): Int {
        return if (items.isEmpty()) {
            placeholderCount
        } else {
            items.size
        }
    }
    
    /**
     * Every position gets type 0 while the list is empty, which matches the placeholderCount rows
     * from getItemCount. For example, an empty list with the default count of 6 gives six type-0
     * rows, and each one becomes a NothingViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            items.isEmpty() -> 0
            items.getOrNull(position) is LoadingViewItem -> 2
            else -> 1
        }
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A placeholder holder only gets its background. Returning early keeps bindItem from
        // running for a position that has no item.
        if (holder is NothingViewHolder) {
            holder.itemView.setBackgroundResource(placeholderBackground)
            return
        }
        val item = items.getOrNull(position)
        // A loading entry is shown or hidden from its isLoading flag. If the holder is not a
        // LoadingViewHolder, nothing is bound, and bindItem still never sees the entry.
        if (item is LoadingViewItem) {
            (holder as? LoadingViewHolder)?.let {
                if (item.isLoading) {
                    it.binding.root.visibility = View.VISIBLE
                } else {
                    it.binding.root.hide()
                }
            }
            return
        }
        bindItem(holder, position)
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return NothingViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    nothingLayoutRes, parent, false
                )
            )
        }
        if (viewType == 2) {
            return LoadingViewHolder(
                LoadingItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                )
            )
        }
        // Any other view type, in practice 1, is created by the subclass.
        return createItemViewHolder(parent)
    }
    
    abstract fun createItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    
    abstract fun bindItem(holder: RecyclerView.ViewHolder, position: Int)
    
    fun setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
    
}
