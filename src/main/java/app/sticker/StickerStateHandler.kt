package app.sticker

import android.view.View
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.ui.Sticker2ContentActivity
import status.StickerState

/**
 * Maps each StickerState onto the loading, content and error views. LOADING, CONTENT and
 * NETWORK_ERROR each show one view, hide the other two and re-enable the binding. A null state
 * changes nothing.
 */
class StickerStateHandler(private val activity: Sticker2ContentActivity): (StickerState?) -> Unit {
    override fun invoke(state: StickerState?) {
        when (state) {
            StickerState.LOADING -> {
                Sticker2ContentActivity.getBinding(activity).loadingView.visibility = View.VISIBLE
                Sticker2ContentActivity.getBinding(activity).contentView.visibility = View.GONE
                Sticker2ContentActivity.getBinding(activity).errorView.visibility = View.GONE
                Sticker2ContentActivity.getBinding(activity).setDisabled(false)
            }

            StickerState.CONTENT -> {
                Sticker2ContentActivity.getBinding(activity).contentView.visibility = View.VISIBLE
                Sticker2ContentActivity.getBinding(activity).errorView.visibility = View.GONE
                Sticker2ContentActivity.getBinding(activity).loadingView.visibility = View.GONE
                Sticker2ContentActivity.getBinding(activity).setDisabled(false)
            }

            StickerState.NETWORK_ERROR -> {
                Sticker2ContentActivity.getBinding(activity).errorView.visibility = View.VISIBLE
                Sticker2ContentActivity.getBinding(activity).contentView.visibility = View.GONE
                Sticker2ContentActivity.getBinding(activity).loadingView.visibility = View.GONE
                Sticker2ContentActivity.getBinding(activity).setDisabled(false)
            }

            StickerState.RETURN -> {
                // RETURN disables the binding before hiding the error, content and action views.
                // Avatar and name become INVISIBLE, not GONE, so the layout keeps their space.
                Sticker2ContentActivity.getBinding(activity).setDisabled(true)
                Sticker2ContentActivity.getBinding(activity).errorView.visibility = View.GONE
                Sticker2ContentActivity.getBinding(activity).contentView.visibility = View.GONE
                Sticker2ContentActivity.getBinding(activity).actionView.visibility = View.GONE
                Sticker2ContentActivity.getBinding(activity).stickerPanel.setBackgroundResource(R.drawable.bg_gray_border_corners_12dp)
                Sticker2ContentActivity.getBinding(activity).avatarImage.visibility = View.INVISIBLE
                Sticker2ContentActivity.getBinding(activity).nameText.visibility = View.INVISIBLE
            }

            null -> Unit
        }
    }
}
