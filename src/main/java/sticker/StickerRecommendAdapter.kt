/*
 * Reuses the recommend item adapter unchanged for sticker recommendations.
 */
package sticker

import com.bralerix.data.model.ThemePageItem
import recommend.RecommendItemAdapter

class StickerRecommendAdapter(onClick: (ThemePageItem) -> Unit) : RecommendItemAdapter(onClick)
