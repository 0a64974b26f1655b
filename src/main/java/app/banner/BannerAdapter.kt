/*
 * Base RecyclerView adapter that keeps its items in a list and adds extra positions once there are
 * two or more items. For each adapter position it maps back to a list index, tags the item view
 * with that data and index, and then hands binding to the subclass.
 */
package app.banner

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewUtils
import com.ikeyboard.theme.galaxy.butterfly.R

abstract class BannerAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    val items = ArrayList<T>()

    // Extra positions added to the item count when there is more than one item
    var bannerFrequency = 2

    val dataSize: Int get() = items.size

    override fun getItemCount(): Int {
        // With 3 items and the default frequency of 2, the count is 5. With one item or none, no
        // extra positions are added.
        return if (dataSize > 1) dataSize + bannerFrequency else dataSize
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
        VH {
        return createItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val dataIndex = ViewUtils.mapPosition(bannerFrequency == 2, position, dataSize)
        val data = items[dataIndex]
        holder.itemView.setTag(R.id.banner_data_key, data)
        holder.itemView.setTag(R.id.banner_pos_key, dataIndex)
        bindItem(holder, items[dataIndex])
    }

    abstract fun createItemViewHolder(parent: ViewGroup): VH
    abstract fun bindItem(holder: RecyclerView.ViewHolder, data: T)
}
