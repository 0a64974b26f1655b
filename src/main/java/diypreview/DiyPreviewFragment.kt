/*
 * Draws the theme being made on a DiyKeyboardView. It shares CreateThemeViewModel with the host
 * activity, so it reads the same theme the tabs edit. It redraws once when its view is created and
 * again on every themeChanged post, then tells the host the preview has loaded.
 */
package diypreview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bralerix.model.CustomTheme2
import com.bralerix.widget.DiyKeyboardView
import com.ikeyboard.theme.galaxy.butterfly.R
import diycreate.CreateThemeListener
import diycreate.CreateThemeViewModel

/** The maker's preview: the theme being made, drawn on a keyboard; tapping outside it closes it. */
class DiyPreviewFragment : Fragment() {
    private val viewModel: CreateThemeViewModel by activityViewModels()
    /**
     * The view is looked up on each access, and requireView() throws before the view exists or
     * after it is destroyed.
     */
    val keyboardView get() = requireView().findViewById<DiyKeyboardView>(R.id.keyboardView)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_diy_preview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnClickListener { (activity as? CreateThemeListener)?.onPreviewClose() }
        // Observing with the view's lifecycle stops redraws once the view is gone.
        viewModel.themeChanged.observe(viewLifecycleOwner) { refreshPreview() }
        refreshPreview()
        (activity as? CreateThemeListener)?.onPreviewLoaded()
    }

    /** Draws the theme's background, keys and effect as they are now. */
    fun refreshPreview() {
        val theme: CustomTheme2 = viewModel.theme
        // The background is decoded again from its Uri on every refresh, on the main thread.
        keyboardView.setKbBackground(viewModel.loadBackground())
        keyboardView.setKbTextColor(theme)
        keyboardView.setKeyBorderStyle(theme)
    }
}
