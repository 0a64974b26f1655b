/*
 * Builds tab views and holds the (selected, normal) text size and color pairs that
 * TabSelectionListener applies.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.ikeyboard.theme.galaxy.butterfly.R
import base.AppConfig
import java.util.Objects

internal object TabViews {

    fun createTabView(context: Context, text: CharSequence): View {
        // Inflated with no parent; the layout's root must be an AppCompatTextView, or the cast
        // throws.
        return LayoutInflater.from(context).inflate(R.layout.layout_tab_text_view, null, false).let { root ->
            Objects.requireNonNull(root, "rootView").let {
                it as AppCompatTextView
            }.apply {
                this.text = text
            }
        }
    }

    val tabTextSizes = 14f to 14f

    /**
     * Resolved once, on first access, from the app-wide context, so later theme changes are not
     * picked up.
     */
    val tabTextColors: Pair<Int, Int> by lazy {
        val context = AppConfig.getInstance().getContext()
        val selectedColor = ContextCompat.getColor(context, R.color.tab_text_selected_color)
        val normalColor = ContextCompat.getColor(context, R.color.tab_text_normal_color)
        selectedColor to normalColor
    }
}
