/*
 * Sets the sticker screen's name text with a leading icon and hides the name placeholder.
 */
package app.sticker

import android.view.View
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.ui.Sticker2ContentActivity
import df.DensityUtils
import base.AppConfig

class StickerTextBinder(private val activity: Sticker2ContentActivity): (String?) -> Unit{
    override fun invoke(text: String?) {
        // The placeholder is hidden on every call, even when null or blank text leaves the name
        // unset.
        activity.binding.namePlaceholder.visibility = View.GONE
        if (text != null && !text.isBlank()) {
            activity.binding.nameText.text = text
            // The icon goes on the left; the zeros mean no drawable on the top, right or bottom.
            activity.binding.nameText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_gifsticker,
                0,
                0,
                0
            )
            val context = AppConfig.getInstance().getContext()
            // The 5 dp gap between icon and text is converted to pixels.
            val paddingPx = DensityUtils.dpToPx(context, 5f)
            activity.binding.nameText.compoundDrawablePadding = paddingPx
        }
    }
}
