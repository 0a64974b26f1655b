/*
 * Shows the download size in megabytes by dividing bytes by 1024 twice as a float, so 3,145,728
 * gives 3.0. Sizes of zero or less leave the label untouched.
 */
package theme.detail.callbacks

import android.view.View
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.ui.theme.detail.ThemeContentActivity

class ThemeDownloadSizeBinder(
    private val activity: ThemeContentActivity
) : (Long) -> Unit {
    override fun invoke(size: Long) {
        if (size > 0) {
            activity.binding.tvDownloadSize.text = activity.getString(
                R.string.theme_download_size,
                size / 1024f / 1024f
            )
            activity.binding.tvDownloadSize.visibility = View.VISIBLE
        }
    }
}
