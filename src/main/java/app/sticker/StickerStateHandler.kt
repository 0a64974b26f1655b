/*
 * Switches the sticker screen's layout according to a nullable StickerState. LOADING, CONTENT and
 * NETWORK_ERROR each make one of the three panels visible, hide the other two and clear the
 * disabled flag. RETURN sets the flag and hides the error, content and action views.
 */
package app.sticker

import android.view.View
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.ui.Sticker2ContentActivity
import status.StickerState

class StickerStateHandler(private val activity: Sticker2ContentActivity): (StickerState?) -> Unit {
    override fun invoke(state: StickerState?) {
        when (state) {
            StickerState.LOADING -> {
                activity.binding.loadingView.visibility = View.VISIBLE
                activity.binding.contentView.visibility = View.GONE
                activity.binding.errorView.visibility = View.GONE
                // Every state except RETURN clears the disabled flag, so leaving RETURN enables
                // the binding again.
                activity.binding.setDisabled(false)
            }

            StickerState.CONTENT -> {
                activity.binding.contentView.visibility = View.VISIBLE
                activity.binding.errorView.visibility = View.GONE
                activity.binding.loadingView.visibility = View.GONE
                activity.binding.setDisabled(false)
            }

            StickerState.NETWORK_ERROR -> {
                activity.binding.errorView.visibility = View.VISIBLE
                activity.binding.contentView.visibility = View.GONE
                activity.binding.loadingView.visibility = View.GONE
                activity.binding.setDisabled(false)
            }

            // The avatar and name become INVISIBLE, which keeps their space, and the panel gets a
            // bordered gray background. The loading view is not changed in this branch.
            StickerState.RETURN -> {
                activity.binding.setDisabled(true)
                activity.binding.errorView.visibility = View.GONE
                activity.binding.contentView.visibility = View.GONE
                activity.binding.actionView.visibility = View.GONE
                activity.binding.stickerPanel.setBackgroundResource(R.drawable.bg_gray_border_corners_12dp)
                activity.binding.avatarImage.visibility = View.INVISIBLE
                activity.binding.nameText.visibility = View.INVISIBLE
            }

            // A null state leaves every view unchanged.
            null -> Unit
        }
    }
}
