package ah

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.bralerix.gravity.GravityView
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel
import eh.BaseHolder
import kh.GravityController
import kh.RedDotEntry
import kh.SearchEntry
import kh.StickerEntry
import kh.SuggestedColorEntry
import kh.SuggestionTextEntry
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.inputmethod.latin.LatinIME
import com.ikeyboard.theme.galaxy.butterfly.R
import df.DensityUtils
import pg.SettingsService
import qg.ServiceLocator
import qg.ServiceType
import wg.BoardManager
import xh.ThemeResolver
import yg.BoardType

/**
 * The input board: the toolbar row (the menu entry, the suggestion strip and the other entries)
 * over a plain key area, with the current theme's gravity icons over the keys. There is no typing
 * engine; the keys show the layout, one-handed or split as the settings say.
 */
class KeyboardBoardView(context: Context) : LinearLayout(context) {
    val entries = LinearLayout(context)
    val keyArea = LinearLayout(context)
    private val splitGaps = ArrayList<View>()
    private val keys = ArrayList<TextView>()

    private val holders = ArrayList<BaseHolder>()

    /** The gravity icons' view, when the current theme has gravity icons. */
    var gravityView: GravityView? = null
    private var gravityController: GravityController? = null

    init {
        orientation = VERTICAL
        addEntry(ENTRIES[0])
        addEntry(SuggestionTextEntry(), R.layout.toolbar_suggestions, arrayListOf(R.id.suggestion_1, R.id.suggestion_2, R.id.suggestion_3), 1f)
        ENTRIES.drop(1).forEach(::addEntry)
        addView(entries, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 40f)))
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
        val keys = FrameLayout(context).apply { addView(keyArea) }
        val theme = ThemeResolver.Holder.INSTANCE.current
        if (theme != null && theme.getGravityIcons().any()) {
            gravityView = GravityView(context).also {
                keys.addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                gravityController = GravityController().apply {
                    attach(context, theme, it)
                    // A board made while the keyboard is on screen hears no KEYBOARD_SHOWN.
                    if (LatinIME.instance?.isKeyboardShown == true) start()
                }
            }
        }
        addView(keys, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        applyLayout()
        applyTheme()
    }

    private fun addEntry(model: EntryModel) = addEntry(model.holder(), model.layout, model)

    /** Adds a toolbar entry: its view [layout], in the theme's icon, bound to [data]. */
    private fun addEntry(holder: BaseHolder, layout: Int, data: Any, weight: Float = 0f) {
        val view = LayoutInflater.from(context).inflate(layout, entries, false)
        (data as? EntryModel)?.let { model ->
            val icon = view.findViewById<ImageView>(R.id.entryIV) ?: view.findViewById(R.id.entry_image_button)
            icon.setImageDrawable(model.themeImageName?.let(ThemeResolver.Holder.INSTANCE::getDrawable)
                ?: resources.getDrawable(model.icon, null))
        }
        entries.addView(view, (view.layoutParams as LayoutParams).apply { if (weight > 0) width = 0; this.weight = weight })
        holders += holder.attach(view).also { it.onBind(data) }
    }

    /** Releases the toolbar entries and stops the gravity icons, when the board is dropped. */
    fun release() {
        holders.forEach(BaseHolder::onRelease)
        gravityController?.let {
            it.stop()
            LocalBroadcastManager.getInstance(context).unregisterReceiver(it.keyboardReceiver)
        }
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

    companion object {
        /** The toolbar's entries: the menu, then (after the suggestions) search, stickers and the colour list. */
        val ENTRIES = listOf(
            EntryModel(::RedDotEntry, R.layout.toolbar_entry_menu, R.drawable.ic_entry_menu, "entry_menu"),
            EntryModel(::SearchEntry, R.layout.toolbar_entry_search, R.drawable.ic_entry_search, "entry_search"),
            EntryModel(::StickerEntry, R.layout.toolbar_entry, R.drawable.ic_entry_sticker, "entry_sticker"),
            EntryModel(::SuggestedColorEntry, R.layout.toolbar_entry, R.drawable.ic_entry_color, "entry_color")
        )
    }
}
