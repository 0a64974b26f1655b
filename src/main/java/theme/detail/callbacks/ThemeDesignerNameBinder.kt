/*
 * Hides the designer loading indicator on every call, and fills the designer label from a
 * formatted string only when the name is non-blank.
 */
package theme.detail.callbacks

import android.view.View
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.ui.theme.detail.ThemeContentActivity

class ThemeDesignerNameBinder(
    private val activity: ThemeContentActivity
) : (String?) -> Unit {
    override fun invoke(designerName: String?) {
        activity.binding.designerLoading.visibility = View.GONE
        if (!designerName.isNullOrBlank()) {
            activity.binding.tvDesignerName.text = activity.getString(
                R.string.theme_designer_name,
                designerName
            )
        }
    }
}
