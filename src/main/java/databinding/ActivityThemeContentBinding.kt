/*
 * Wraps the theme detail layout. Each view is looked up once as the binding is built, one listener
 * is shared by eight clickable views, and two setters push download progress into the bar and its
 * label. The page inflates the binding, registers the listener, then updates progress only through
 * the two setters.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.galaxy.butterfly.R

/** Data binding of R.layout.activity_theme_content: its variables are applied to the views at once. */
class ActivityThemeContentBinding(private val rootView: View) : ViewBinding {
    /**
     * Fields initialise in declaration order from rootView, so each lookup happens once, when the
     * binding is constructed.
     */
    val ivPreview: ImageView = rootView.findViewById(R.id.image_preview)
    val ivAvatar: ImageView = rootView.findViewById(R.id.iv_author_avatar)
    val tvDesignerName: TextView = rootView.findViewById(R.id.tv_author_name)
    val designerLoading: View = rootView.findViewById(R.id.designer_loading)
    val tvDownloadSize: TextView = rootView.findViewById(R.id.tv_download_size)
    val tvThemeName: TextView = rootView.findViewById(R.id.tv_theme_name)
    val tvThemeDownload: View = rootView.findViewById(R.id.tv_theme_download)
    val viewAdUnlock: View = rootView.findViewById(R.id.view_ad_unlock)
    val adLoading: View = rootView.findViewById(R.id.ad_loading)
    val progressLayout: View = rootView.findViewById(R.id.progress_layout)
    val pbDownload: ProgressBar = rootView.findViewById(R.id.pb_download)
    val tvProgress: TextView = rootView.findViewById(R.id.tv_progress)
    val tvThemeApply: View = rootView.findViewById(R.id.tv_theme_apply)

    override fun getRoot() = rootView

    /**
     * Searches each id again on every call and gives all eight views the same listener. That
     * listener must tell them apart by the clicked view's id. iv_theme_content_close and
     * iv_theme_share have no field of their own and are reached only here.
     */
    fun setClickListener(listener: View.OnClickListener) {
        listOf(
            R.id.iv_theme_content_close, R.id.image_preview, R.id.view_ad_unlock, R.id.tv_theme_download,
            R.id.tv_theme_apply, R.id.iv_theme_share, R.id.tv_author_name, R.id.iv_author_avatar,
        ).forEach { rootView.findViewById<View>(it).setOnClickListener(listener) }
    }

    /**
     * ProgressBar keeps the value within its own range, so a number above the bar's max shows as
     * full.
     */
    fun setProgress(progress: Int) {
        pbDownload.progress = progress
    }

    fun setProgressText(text: String) {
        tvProgress.text = text
    }

    companion object {
        /**
         * Inflated without a parent, so the root gets no parent layout params until the caller
         * attaches it.
         */
        fun inflate(inflater: LayoutInflater) = ActivityThemeContentBinding(inflater.inflate(R.layout.activity_theme_content, null, false))
    }
}
