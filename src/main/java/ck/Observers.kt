/*
 * Observers for the saved-theme page's live data. Each takes one value of the theme being built
 * and applies it either to the page's binding or to its keyboard preview holder. prepareMask dims
 * a locked theme's background and feeds the result back into the same data.
 */
package ck

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Canvas
import android.graphics.Typeface
import app.ui.hide
import app.ui.show
import com.bralerix.themecreator.DiyThemeSaveActivity
import g2.Analytics
import lk.DiyThemeViewModel
import lk.UnlockMode
import ro.post

/** The saved-theme page's observers: each draws one facet of the theme on the page's preview. */
object ThemeLoadedObserver : (Boolean) -> Unit {
    /**
     * Logs "loaded" or "missing" under diy_finish_page.
     */
    override fun invoke(loaded: Boolean) = Analytics.logEvent(null, "diy_finish_page", if (loaded) "loaded" else "missing")
}

class UnlockModeObserver(private val activity: DiyThemeSaveActivity) : (UnlockMode) -> Unit {
    override fun invoke(mode: UnlockMode) = with(activity.binding) {
        // Only PURCHASE shows the ad background and label. Every other mode hides them together
        // with the loading image, which this observer never shows.
        if (mode == UnlockMode.PURCHASE) {
            bgAdView.show()
            tvAdUnlock.show()
        } else {
            bgAdView.hide()
            tvAdUnlock.hide()
            loadingIV.hide()
        }
    }
}

class UnlockEnabledObserver(private val activity: DiyThemeSaveActivity) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        activity.binding.tvDiyThemeSaveApply.isEnabled = !enabled
    }
}

class BackgroundObserver(private val activity: DiyThemeSaveActivity) : (Bitmap?) -> Unit {
    override fun invoke(background: Bitmap?) = activity.previewHolder.keyboard.setKbBackground(background)
}

class KeyBackgroundObserver(private val activity: DiyThemeSaveActivity) : (Int) -> Unit {
    override fun invoke(color: Int) = activity.previewHolder.redraw { keyColor = color }
}

class KeyTextColorObserver(private val activity: DiyThemeSaveActivity) : (Int) -> Unit {
    override fun invoke(color: Int) = activity.previewHolder.redraw { textColor = color }
}

class FontObserver(private val activity: DiyThemeSaveActivity) : (Typeface) -> Unit {
    override fun invoke(font: Typeface) = activity.previewHolder.keyboard.keyButtons.forEach { it.typeface = font }
}

class PopupBackgroundObserver(private val activity: DiyThemeSaveActivity) : (Int) -> Unit {
    /**
     * Keeps the colour's RGB and sets its alpha to 60 of 255, so 0xFF2196F3 becomes 0x3C2196F3, a
     * faint tint behind the preview.
     */
    override fun invoke(color: Int) = activity.binding.themePreview.root.setBackgroundColor(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)))
}

/** The keys' border, drawn in the key effect's colour. */
class KeyBorderObserver(private val activity: DiyThemeSaveActivity) : (Int?) -> Unit {
    /**
     * Writes the same effectColor as ButtonEffectObserver, so the preview uses whichever of the
     * two values was set last.
     */
    override fun invoke(color: Int?) = activity.previewHolder.redraw { effectColor = color }
}

class ButtonEffectObserver(private val activity: DiyThemeSaveActivity) : (Int?) -> Unit {
    override fun invoke(color: Int?) = activity.previewHolder.redraw { effectColor = color }
}

class SoundObserver(private val activity: DiyThemeSaveActivity) : (String?) -> Unit {
    override fun invoke(sound: String?) {
        activity.previewHolder.soundSeekBar.contentDescription = sound
    }
}

class DividerColorObserver(private val activity: DiyThemeSaveActivity) : (Int) -> Unit {
    override fun invoke(color: Int) = activity.previewHolder.settingsPanel.root.setBackgroundColor(color)
}

class FunctionIconsObserver(private val activity: DiyThemeSaveActivity) : (Int) -> Unit {
    /**
     * Each control button gets the same colour filter.
     */
    override fun invoke(color: Int) = activity.previewHolder.keyboard.controlsButtons.forEach { it.setColorFilter(color) }
}

/** A locked theme's background is shown dimmed under the unlock button. */
suspend fun DiyThemeViewModel.prepareMask() {
    // Only a theme in PURCHASE mode that has a background is dimmed; otherwise nothing changes.
    if (unlockMode.value != UnlockMode.PURCHASE) return
    val background = background.value ?: return
    // Drawing on a mutable ARGB_8888 copy leaves the original bitmap as it was.
    val masked = background.copy(Bitmap.Config.ARGB_8888, true)
    // Lays black at alpha 120 of 255 over the whole image, about 47% dark.
    Canvas(masked).drawColor(Color.argb(120, 0, 0, 0))
    // The dimmed copy goes back into the same background data, so BackgroundObserver draws it.
    this.background.post(masked)
}
