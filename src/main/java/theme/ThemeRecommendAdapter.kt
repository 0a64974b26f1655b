package theme

import android.view.ViewGroup
import com.bralerix.data.model.ThemePageItem
import df.DensityUtils
import recommend.RecommendItemAdapter

/** The themes scroll sideways, so each cell keeps a width of its own. */
class ThemeRecommendAdapter(onClick: (ThemePageItem) -> Unit) : RecommendItemAdapter(onClick) {
    override fun createItemViewHolder(parent: ViewGroup) = super.createItemViewHolder(parent).apply {
        itemView.layoutParams.width = DensityUtils.dpToPx(parent.context, 120f)
    }
}
