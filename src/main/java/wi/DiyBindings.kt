/*
 * Two bindings for DIY screens, each finding its views by id under a root once, when the binding
 * is built. Each inflate makes that root without a parent. Nested parts of a layout get a binding
 * class of their own, built around the view found under their id.
 */
package wi

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.bralerix.widget.DiyKeyboardView
import com.ikeyboard.theme.galaxy.butterfly.R
import databinding.LayoutSaveProgressBinding

/** View binding of R.layout.activity_diy_complete. */
class ActivityDiyCompleteBinding(private val rootView: View) : ViewBinding {
    val keyboardView: DiyKeyboardView = rootView.findViewById(R.id.keyboardView)
    /**
     * The included progress layout is wrapped in its own binding instead of being kept as a bare
     * view.
     */
    val progressBar = LayoutSaveProgressBinding(rootView.findViewById(R.id.progressBar))
    val adContainer: FrameLayout = rootView.findViewById(R.id.adContainer)
    val ivBack: View = rootView.findViewById(R.id.ivBack)
    val btnAction: TextView = rootView.findViewById(R.id.btnAction)

    override fun getRoot() = rootView

    companion object {
        /**
         * As with the other inflate methods, the root has no parent here, and the caller must
         * attach it, for example with setContentView.
         */
        fun inflate(inflater: LayoutInflater) = ActivityDiyCompleteBinding(inflater.inflate(R.layout.activity_diy_complete, null, false))
    }
}

/** View binding of R.layout.activity_diy_theme_save. */
class ActivityDiyThemeSaveBinding(private val rootView: View) : ViewBinding {
    val ivDiyThemeSaveClose: View = rootView.findViewById(R.id.iv_diy_theme_save_close)
    val themePreviewLayout: View = rootView.findViewById(R.id.theme_preview_layout)
    /**
     * themePreview wraps the view under R.id.themePreview, while themePreviewLayout above is a
     * different view of the layout.
     */
    val themePreview = PreviewBinding(rootView.findViewById(R.id.themePreview))
    val fabKeyboardPreviewSwitch: View = rootView.findViewById(R.id.fabKeyboardPreviewSwitch)
    val bgAdView: View = rootView.findViewById(R.id.bgAdView)
    val tvAdUnlock: View = rootView.findViewById(R.id.tvAdUnlock)
    val loadingIV: View = rootView.findViewById(R.id.loadingIV)
    val tvDiyThemeSaveApply: View = rootView.findViewById(R.id.tv_diy_theme_save_apply)
    val adContainer: FrameLayout = rootView.findViewById(R.id.adContainer)

    override fun getRoot() = rootView

    /**
     * PreviewBinding only keeps the root it is given and looks nothing up under it.
     */
    class PreviewBinding(val root: View)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityDiyThemeSaveBinding(inflater.inflate(R.layout.activity_diy_theme_save, null, false))
    }
}
