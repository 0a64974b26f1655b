/*
 * Holds a DIY sound row's view binding for a RecyclerView.
 */
package soundholder

import androidx.recyclerview.widget.RecyclerView
import databinding.ItemDiySoundBinding

class TalraRelViewHolder(val binding: ItemDiySoundBinding) : RecyclerView.ViewHolder(binding.root)
