/*
 * Shows SettingsItem rows in a RecyclerView, each as one inflated TextView with the icon at its
 * start, and passes a tapped row to onItemClick. Callers fill items and must tell the adapter of
 * changes themselves, since nothing here notifies it.
 */
package app.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appsettings.SettingsItem
import com.ikeyboard.theme.galaxy.butterfly.R

/** The settings menu: an icon and a title a row; a tap hands the row on. */
class SettingsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<SettingsItem>()
    var onItemClick: ((SettingsItem) -> Unit)? = null

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.settings_item, parent, false)) {}

    /**
     * The root of settings_item must be a TextView, or the cast throws. The click lambda reads
     * onItemClick only when tapped, so the callback may be set after rows are bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as TextView).apply {
            text = item.title
            setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null)
            setOnClickListener { onItemClick?.invoke(item) }
        }
    }
}
