package ek

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import com.bralerix.model.CustomTheme2
import com.bralerix.widget.DiyKeyboardView

/** A setting's slider, which may be turned off. */
class ThemeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : androidx.appcompat.widget.AppCompatSeekBar(context, attrs) {
    fun disable() {
        isEnabled = false
    }
}

/**
 * A theme's preview: a keyboard drawn in [imageContainer], and a settings panel of sliders for the
 * background's opacity and blur, the key sound and the text colour. [textContainer] switches the
 * preview's keyboard on and off; a tap on the keyboard asks [onUnlock].
 */
class ThemePreviewHolder(imageContainer: ViewGroup, textContainer: View, private val listener: PreviewListener, onUnlock: () -> Unit) {
    interface PreviewListener {
        fun onTagSelected(position: Int)
        fun onProgressChanged(progress: Float, fromUser: Boolean)
        fun onColorSelected(color: Int)
        fun onPreviewClick()
    }

    class SettingsPanel(val root: LinearLayout)

    val keyboard = DiyKeyboardView(imageContainer.context)
    val opacitySeekBar = SeekBar(imageContainer.context)
    val blurSeekBar = SeekBar(imageContainer.context)
    val soundSeekBar = ThemeSeekBar(imageContainer.context)
    val textColorSeekBar = ThemeSeekBar(imageContainer.context)
    val settingsPanel = SettingsPanel(LinearLayout(imageContainer.context).apply { orientation = LinearLayout.VERTICAL })
    val keys: List<View> = keyboard.keyButtons
    val functionKeys: List<View> = keyboard.specialBtnButtons - keyboard.space + keyboard.controlsButtons
    val space: View = keyboard.space
    val leftKeys: List<View> = keyboard.letterRows.map { it.first() }
    val rightKeys: List<View> = keyboard.letterRows.map { it.last() }
    val bottomKeys: List<View> = keyboard.bottomRow

    /** The theme as drawn now. */
    private val theme = CustomTheme2()

    /** Changes the drawn theme by [change] and draws it again. */
    fun redraw(change: CustomTheme2.() -> Unit) {
        theme.change()
        keyboard.setKeyBorderStyle(theme)
        keyboard.setKbTextColor(theme)
    }

    init {
        imageContainer.addView(keyboard)
        listOf(opacitySeekBar, blurSeekBar, soundSeekBar, textColorSeekBar).forEach { bar ->
            settingsPanel.root.addView(bar)
            bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                    listener.onProgressChanged(progress / seekBar.max.toFloat(), fromUser)
                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }
        imageContainer.addView(settingsPanel.root)
        keyboard.setOnClickListener {
            listener.onPreviewClick()
            onUnlock()
        }
        textContainer.setOnClickListener { keyboard.visibility = if (keyboard.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE }
    }
}
