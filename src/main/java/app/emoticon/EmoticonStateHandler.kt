/*
 * Switches the emoticon screen's layout according to a nullable EmoticonState. LOADING, CONTENT
 * and ERROR each make one of the three panels visible, hide the other two and clear the disabled
 * flag on the binding. RETURN sets that flag and hides every panel and the action view.
 */
package app.emoticon

import android.view.View
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import viewstate.EmoticonState

class EmoticonStateHandler(private val activity: EmoticonContentActivity): (EmoticonState?) -> Unit {
    override fun invoke(state: EmoticonState?) {
        when (state) {
            EmoticonState.LOADING -> {
                activity.binding.loadingView.visibility = View.VISIBLE
                activity.binding.errorView.visibility = View.GONE
                activity.binding.contentView.visibility = View.GONE
                // Each of the first three states clears the disabled flag, so moving from RETURN
                // to any of them enables the binding again.
                activity.binding.setDisabled(false)
            }

            EmoticonState.CONTENT -> {
                activity.binding.contentView.visibility = View.VISIBLE
                activity.binding.errorView.visibility = View.GONE
                activity.binding.loadingView.visibility = View.GONE
                activity.binding.setDisabled(false)
            }

            EmoticonState.ERROR -> {
                activity.binding.errorView.visibility = View.VISIBLE
                activity.binding.loadingView.visibility = View.GONE
                activity.binding.contentView.visibility = View.GONE
                activity.binding.setDisabled(false)
            }

            // The icon and name become INVISIBLE rather than GONE, so they keep their layout
            // space. No other branch makes them visible again.
            EmoticonState.RETURN -> {
                activity.binding.setDisabled(true)
                activity.binding.errorView.visibility = View.GONE
                activity.binding.contentView.visibility = View.GONE
                activity.binding.loadingView.visibility = View.GONE
                activity.binding.actionView.visibility = View.GONE
                activity.binding.emoticonList.setBackgroundResource(R.drawable.bg_gray_border_corners_12dp)
                activity.binding.iconImage.visibility = View.INVISIBLE
                activity.binding.nameText.visibility = View.INVISIBLE
            }

            // A null state leaves every view as it was.
            null -> Unit
        }
    }
}
