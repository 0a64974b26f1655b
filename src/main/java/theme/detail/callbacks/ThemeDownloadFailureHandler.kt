/*
 * Shows the download-failed message through the activity when called with true; false does
 * nothing.
 */
package theme.detail.callbacks

import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.ui.theme.detail.ThemeContentActivity

class ThemeDownloadFailureHandler(
    private val activity: ThemeContentActivity
) : (Boolean) -> Unit {
    override fun invoke(failed: Boolean) {
        if (failed) {
            activity.showMessage(R.string.download_failed)
        }
    }
}
