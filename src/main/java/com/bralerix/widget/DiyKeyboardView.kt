/*
 * Builds a keyboard preview entirely in code: a background image, then a vertical stack of key
 * rows added over it. The public lists let callers reach each group of keys. The style methods
 * repaint those groups: paintKeys gives the letter keys, the number keys and every view of the
 * bottom row a rounded background, with or without a border. setKbTextColor recolours the text
 * keys. The default style is applied once at the end of init.
 */
package com.bralerix.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralerix.model.CustomTheme2
import df.DensityUtils

/**
 * A keyboard drawn for a theme's preview: its background picture, a toolbar, a number row, three
 * letter rows and a bottom row of function keys and the space key.
 */
class DiyKeyboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val backgroundImage = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val clipboardButtons = ArrayList<TextView>()
    val numberButtons = ArrayList<TextView>()
    val keyButtons = ArrayList<TextView>()
    /**
     * One list per letter row, while keyButtons holds the same keys in a single list.
     */
    val letterRows = ArrayList<List<TextView>>()
    val specialBtnButtons = ArrayList<TextView>()
    val controlsButtons = ArrayList<ImageView>()
    /**
     * Icons keyed by each control's generated view id.
     */
    val controlsIconMap = SparseArray<Bitmap>()
    /**
     * The bottom row's children in order: control, 123, space, enter, control.
     */
    val bottomRow = ArrayList<View>()
    lateinit var space: TextView
        private set
    /**
     * Only stored here; nothing in this view reads it.
     */
    var type = 0
        private set
    var kbBackground: Bitmap? = null
        private set
    /**
     * Null after the default style, set to the theme's colour by setKeyBorderStyle.
     */
    var effectColor: Int? = null
        private set

    init {
        // Added first, so it is drawn under the key rows.
        addView(backgroundImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        addView(rows, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        rows.addView(row(listOf("Clipboard", "Emoji"), clipboardButtons))
        rows.addView(row("1234567890".map(Char::toString), numberButtons))
        listOf("qwertyuiop", "asdfghjkl", "zxcvbnm").forEach { letters ->
            val keys = ArrayList<TextView>()
            rows.addView(row(letters.map(Char::toString), keys))
            keyButtons += keys
            letterRows += keys
        }
        val bottom = LinearLayout(context)
        bottom.addView(control(), keyParams())
        listOf("123", " ", "↵").forEach { label ->
            val key = key(label)
            specialBtnButtons += key
            // Weights are 1 + 1.5 + 4 + 1.5 + 1 = 9, so the space key takes 4/9 of the row's
            // width.
            bottom.addView(key, keyParams(if (label == " ") 4f else 1.5f))
            // Always set during init, so the lateinit space is ready before any caller can read
            // it.
            if (label == " ") space = key
        }
        bottom.addView(control(), keyParams())
        for (i in 0 until bottom.childCount) bottomRow += bottom.getChildAt(i)
        rows.addView(bottom)
        // Gives every key a background before any theme is set.
        setDefaultButtonStyle(null)
    }

    /**
     * Width comes from the weight; height is 36 dp, and the 2-pixel margins are not scaled.
     */
    private fun keyParams(weight: Float = 1f) = LinearLayout.LayoutParams(0, DensityUtils.dpToPx(context, 36f), weight).apply {
        setMargins(2, 2, 2, 2)
    }

    private fun key(label: String) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
    }

    private fun row(labels: List<String>, keys: MutableList<TextView>) = LinearLayout(context).apply {
        labels.forEach { label -> addView(key(label).also { keys += it }, keyParams()) }
    }

    /** A function key drawn from an icon, kept in [controlsIconMap] under the key's id. */
    private fun control() = ImageView(context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        // A 16x16 white placeholder until a caller replaces the icon.
        controlsIconMap.put(id, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        setImageBitmap(controlsIconMap.get(id))
        controlsButtons += this
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun setKbBackground(bitmap: Bitmap?) {
        kbBackground = bitmap
        backgroundImage.setImageBitmap(bitmap)
    }

    /**
     * The toolbar buttons are not recoloured.
     */
    fun setKbTextColor(theme: CustomTheme2) = (keyButtons + specialBtnButtons + numberButtons).forEach { it.setTextColor(theme.textColor) }

    /** The theme's key colour, with a border in its effect colour. */
    fun setKeyBorderStyle(theme: CustomTheme2) {
        effectColor = theme.effectColor
        paintKeys(theme.keyColor, theme.effectColor)
    }

    /** The plain keys, whatever the theme chose. */
    fun setDefaultButtonStyle(theme: CustomTheme2?) {
        effectColor = null
        paintKeys(Color.parseColor("#553A2A6E"), null)
    }

    /**
     * Clipboard buttons are not painted; the controls and special keys are covered through
     * bottomRow.
     */
    private fun paintKeys(color: Int, border: Int?) = (keyButtons + numberButtons + bottomRow).forEach {
        // Each view gets its own drawable.
        it.background = GradientDrawable().apply {
            cornerRadius = DensityUtils.dpToPx(context, 4f).toFloat()
            setColor(color)
            border?.let { glow -> setStroke(DensityUtils.dpToPx(context, 2f), glow) }
        }
    }
}
