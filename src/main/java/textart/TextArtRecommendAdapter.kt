/*
 * A recommend list adapter for text art, built on RecommendItemAdapter.
 */
package textart

import com.bralerix.data.model.ThemePageItem
import recommend.RecommendItemAdapter

class TextArtRecommendAdapter(onClick: (ThemePageItem) -> Unit) : RecommendItemAdapter(onClick)
