/*
 * Passes a sticker list to the screen's sticker adapter and gives the list container a white
 * rounded background.
 */
package app.sticker

import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.ui.Sticker2ContentActivity

class StickerListBinder(private val activity: Sticker2ContentActivity): (List<*>?) -> Unit {
    override fun invoke(data: List<*>?) {
        // The background is set on every call, even when null or empty data leaves the adapter
        // unchanged.
        activity.binding.listContainer.setBackgroundResource(R.drawable.bg_white_corners_12dp)
        if (data != null && !data.isEmpty()) {
            activity.stickerAdapter.setStickers(data)
        }
    }
}
