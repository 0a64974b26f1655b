package app.emoticon

import android.view.View
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import viewstate.EmoticonState

/**
 * Maps each EmoticonState onto the loading, error and content views. Each of the first three
 * branches shows one and hides the other two, so exactly one is visible.
 */
class EmoticonStateHandler(private val activity: EmoticonContentActivity): (EmoticonState?) -> Unit {
    override fun invoke(state: EmoticonState?) {
        when (state) {
            EmoticonState.LOADING -> {
                EmoticonContentActivity.getBinding(activity).loadingView.visibility = View.VISIBLE
                EmoticonContentActivity.getBinding(activity).errorView.visibility = View.GONE
                EmoticonContentActivity.getBinding(activity).contentView.visibility = View.GONE
                // Each non-RETURN branch re-enables the binding, undoing RETURN's
                // setDisabled(true).
                EmoticonContentActivity.getBinding(activity).setDisabled(false)
            }

            EmoticonState.CONTENT -> {
                EmoticonContentActivity.getBinding(activity).contentView.visibility = View.VISIBLE
                EmoticonContentActivity.getBinding(activity).errorView.visibility = View.GONE
                EmoticonContentActivity.getBinding(activity).loadingView.visibility = View.GONE
                EmoticonContentActivity.getBinding(activity).setDisabled(false)
            }

            EmoticonState.ERROR -> {
                EmoticonContentActivity.getBinding(activity).errorView.visibility = View.VISIBLE
                EmoticonContentActivity.getBinding(activity).loadingView.visibility = View.GONE
                EmoticonContentActivity.getBinding(activity).contentView.visibility = View.GONE
                EmoticonContentActivity.getBinding(activity).setDisabled(false)
            }

            // RETURN disables first, then hides all three state views and the action view. Icon
            // and name become INVISIBLE rather than GONE, so they keep their layout space. No
            // other branch restores them.
            EmoticonState.RETURN -> {
                EmoticonContentActivity.getBinding(activity).setDisabled(true)
                EmoticonContentActivity.getBinding(activity).errorView.visibility = View.GONE
                EmoticonContentActivity.getBinding(activity).contentView.visibility = View.GONE
                EmoticonContentActivity.getBinding(activity).loadingView.visibility = View.GONE
                EmoticonContentActivity.getBinding(activity).actionView.visibility = View.GONE
                EmoticonContentActivity.getBinding(activity).emoticonList.setBackgroundResource(R.drawable.bg_gray_border_corners_12dp)
                EmoticonContentActivity.getBinding(activity).iconImage.visibility = View.INVISIBLE
                EmoticonContentActivity.getBinding(activity).nameText.visibility = View.INVISIBLE
            }

            // A null state changes nothing, so the last shown view stays.
            null -> Unit
        }
    }
}
