package ah

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ikeyboard.theme.galaxy.butterfly.R
import df.DensityUtils
import pg.SettingsService
import qg.ServiceLocator
import qg.ServiceType
import wg.BoardManager
import xh.ThemeResolver
import yg.BoardType

/**
 * The input board: the toolbar row (the menu key and the toolbar entries) over a plain key area.
 * There is no typing engine; the keys show the layout, one-handed or split as the settings say.
 */
class KeyboardBoardView(context: Context) : LinearLayout(context) {
    val toolbar = LinearLayout(context)
    val entries = LinearLayout(context)
    val keyArea = LinearLayout(context)
    private val splitGaps = ArrayList<View>()
    private val keys = ArrayList<TextView>()

    init {
        orientation = VERTICAL
        val menuKey = TextView(context).apply {
            id = R.id.menu_key
            setText(R.string.keyboard_menu)
            gravity = Gravity.CENTER
            setPadding(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 12f), 0)
            setOnClickListener { BoardManager.showBoard(BoardType.BOARD_MENU, null) }
        }
        keys += menuKey
        toolbar.addView(menuKey, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        entries.id = R.id.toolbar_entries
        toolbar.addView(entries, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(toolbar, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 40f)))
        keyArea.orientation = VERTICAL
        resources.getStringArray(R.array.keyboard_rows).forEach { letters ->
            val row = LinearLayout(context)
            letters.forEachIndexed { i, letter ->
                if (i == letters.length / 2) row.addView(View(context).also { splitGaps += it }, LayoutParams(0, 1, 2f))
                row.addView(TextView(context).apply {
                    text = letter.toString()
                    gravity = Gravity.CENTER
                    textSize = 20f
                    keys += this
                }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            }
            keyArea.addView(row, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 52f)))
        }
        addView(keyArea, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        applyLayout()
        applyTheme()
    }

    /** The keys narrow to the side of one hand. */
    fun enterOneHand() = keyArea.setPaddingRelative(resources.displayMetrics.widthPixels / 4, 0, 0, 0)

    fun exitOneHand() = keyArea.setPaddingRelative(0, 0, 0, 0)

    /** Splits the key rows in two halves, and keeps one-hand mode, as the settings say. */
    fun applyLayout() {
        val split = (ServiceLocator.getService(ServiceType.SERVICE_SETTING) as SettingsService).isSplitMode()
        splitGaps.forEach { it.visibility = if (split) VISIBLE else GONE }
        if (SettingsService.isOneHandMode()) enterOneHand() else exitOneHand()
    }

    fun applyTheme() {
        val color = ThemeResolver.Holder.INSTANCE.getThemeColor("colorSuggested", 0)
        keys.forEach { it.setTextColor(color) }
    }
}
