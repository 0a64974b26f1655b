package viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.TitleItem
import com.ikeyboard.theme.galaxy.butterfly.R
import databinding.LoadingItemBinding
import databinding.NativeAdItemBinding
import wd.NativeAd

private fun ViewGroup.inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

/** The footer row shown while the next page loads. */
class LoadingViewHolder(val binding: LoadingItemBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup) = LoadingViewHolder(LoadingItemBinding.inflate(LayoutInflater.from(parent.context), parent))
    }
}

/** An empty row in place of an item that has no view. */
class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        val factory get() = this
        fun create(parent: ViewGroup) = PlaceholderViewHolder(parent.inflate(R.layout.ad_placeholder_item))
    }
}

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(item: TitleItem) {
        (itemView as TextView).text = item.title
    }

    companion object {
        fun create(parent: ViewGroup) = TitleViewHolder(parent.inflate(R.layout.title_item))
    }
}

/** A native ad row: shows the ad when it is loaded, else takes no room. */
class NativeAdViewHolder(val binding: NativeAdItemBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(ad: NativeAd?) {
        ad?.show(binding.adContainer)
        binding.adContainer.visibility = if (ad?.isLoaded() == true) View.VISIBLE else View.GONE
    }

    companion object {
        val factory get() = this
        fun create(parent: ViewGroup) = NativeAdViewHolder(NativeAdItemBinding.bind(parent.inflate(R.layout.native_ad_item)))
    }
}
