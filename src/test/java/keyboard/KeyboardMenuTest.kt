/*
 * Robolectric tests of the keyboard as the system service runs it. Each test instance creates
 * LatinIME, builds its input view as a BoardContainer and destroys the service afterwards. Clicks
 * and list reads go through `lay`, so every lookup sees a freshly idled and laid-out tree at 720
 * by 600. `shown` checks that exactly one board is visible after each switch. The tests cover the
 * menu toggle, the clipboard page's paste, swipe, pin limit and delete, the layout modes stored in
 * settings, and the theme lists.
 */
package keyboard

import ah.KeyboardBoardView
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.keyboard.menu.MenuBoardView
import com.android.inputmethod.latin.LatinIME
import com.bralerix.model.CustomTheme2
import com.bralerix.model.DiyThemeStore
import com.bralerix.ui.SettingsActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import wg.BoardContainer
import xh.ThemeResolver
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The keyboard as the system runs it: LatinIME's board container, its input board and menu pages. */
@RunWith(RobolectricTestRunner::class)
class KeyboardMenuTest {
    private val context = RuntimeEnvironment.getApplication()
    private val controller = Robolectric.buildService(LatinIME::class.java).create()
    private val ime = controller.get()
    /**
     * Built once per test instance; every lookup goes through this container.
     */
    private val container = ime.onCreateInputView() as BoardContainer

    @After
    fun tearDown() = controller.destroy().let { }

    private fun lay(): View {
        // Repeated so work posted during one pass is idled and laid out on the next, letting a
        // newly shown board gain its views.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            container.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            container.layout(0, 0, 720, 600)
        }
        return container
    }

    /**
     * `single` fails unless exactly one board is visible, so it also checks that switching hid the
     * previous board.
     */
    private fun shown() = container.boards.values.single { it.visibility == View.VISIBLE }

    private fun click(id: Int) = lay().findViewById<View>(id).performClick()

    private fun rows(list: Int) = rows(lay().findViewById<RecyclerView>(list))

    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 600)
        // Only the attached children are returned, which are the rows that fit in 600 pixels, in
        // on-screen order.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    @Test
    fun inputBoardOpensTheMenuAndTheMenuClosesBackToIt() {
        assertTrue(shown() is KeyboardBoardView)
        click(R.id.menu_key)
        assertTrue(shown() is MenuBoardView)
        click(R.id.menu_close)
        assertTrue(shown() is KeyboardBoardView)
    }

    @Test
    fun clipboardListsCopiedTextsPastesPinsUpToFiveAndDeletes() {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        (1..7).forEach { clipboard.setPrimaryClip(ClipData.newPlainText("", "text $it")); Thread.sleep(2) }
        val field = EditText(context)
        (ime.onCreateInputMethodInterface() as InputMethod).startInput(field.onCreateInputConnection(EditorInfo()), EditorInfo())
        click(R.id.menu_key)
        click(R.id.menu_clipboard)
        // With no item animator, moves and removals show at once on the next layout.
        val list = lay().findViewById<RecyclerView>(R.id.coverflow).apply { itemAnimator = null }
        fun texts() = rows(list).map { it.findViewById<TextView>(R.id.tv1).text.toString() }
        assertEquals("text 7", texts().first())

        val row = rows(list)[0]
        // A leftward drag from x 600 to 300 on the first row swipes it open. After a second of
        // settling, its text is shifted left by the full width of its slide view, within one
        // pixel.
        listOf(MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_MOVE to 500f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f)
            .forEach { (action, x) -> list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, row.top + 10f, 0)) }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(-row.findViewById<View>(R.id.slide).width.toFloat(), row.findViewById<View>(R.id.tv1).translationX, 1f)

        // Tapping the second row's text pastes text 6 into the field without reordering the list.
        rows(list)[1].findViewById<View>(R.id.tv1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("text 6", field.text.toString())

        // Each pin moves the row at index 5 to the top, newest pin first. From 7,6,5,4,3,2,1,
        // pinning 2, then 3, 4, 5 and 6 gives 6,5,4,3,2,7,1.
        repeat(5) { rows(list)[5].findViewById<View>(R.id.button_top).performClick() }
        assertEquals(listOf("text 6", "text 5", "text 4", "text 3", "text 2", "text 7"), texts().take(6))
        // A sixth pin is refused with the limit toast, and text 7 stays at index 5.
        rows(list)[5].findViewById<View>(R.id.button_top).performClick()
        assertEquals(context.getString(R.string.clipboard_top_limited), ShadowToast.getTextOfLatestToast())
        assertEquals("text 7", texts()[5])

        // Deleting the top row removes text 6, leaving 5,4,3,2,7,1.
        rows(list)[0].findViewById<View>(R.id.button_remove).performClick()
        assertEquals(listOf("text 5", "text 4", "text 3", "text 2", "text 7", "text 1"), texts())
        // The manager's own store drops to six items too, so the delete is not only in the view.
        assertEquals(6, di.ClipboardManager.getInstance().getItems().size)
    }

    @Test
    fun layoutMenuSwitchesOneHandSplitFloatAndBack() {
        RuntimeEnvironment.setQualifiers("+land")
        val settings = SettingsActivity.prefs()
        fun board() = container.boards.values.filterIsInstance<KeyboardBoardView>().single()
        // Every mode pick goes through the menu key and its layout page again.
        fun open() = click(R.id.menu_key).also { click(R.id.menu_layout) }

        open(); click(R.id.one_hand)
        assertTrue(settings.getBoolean(SettingsActivity.KEY_ONE_HAND, false))
        // One-hand mode is stored in settings and pads the key area at its start.
        assertTrue(board().keyArea.paddingStart > 0)
        open(); click(R.id.split)
        // Split clears one-hand and its padding.
        assertEquals(false, settings.getBoolean(SettingsActivity.KEY_ONE_HAND, true))
        assertTrue(settings.getBoolean(SettingsActivity.KEY_SPLIT, false))
        assertEquals(0, board().keyArea.paddingStart)
        val row = board().keyArea.getChildAt(0) as ViewGroup
        // In split mode the first key row has at least one visible child that is not a TextView.
        assertTrue((0 until row.childCount).any { row.getChildAt(it) !is TextView && row.getChildAt(it).visibility == View.VISIBLE })
        open(); click(R.id.fl_float)
        // Float mode is stored under the literal key float_mode, clears split and pads the
        // container's left edge.
        assertTrue(settings.getBoolean("float_mode", false))
        assertEquals(false, settings.getBoolean(SettingsActivity.KEY_SPLIT, true))
        assertTrue(container.paddingLeft > 0)
        open(); click(R.id.normal)
        assertEquals(false, settings.getBoolean("float_mode", true))
        // Normal clears float mode and removes the container padding.
        assertEquals(0, container.paddingLeft)
    }

    @Test
    fun themeListShowsDownloadedAndDiyThemesAndTappingOneMakesItCurrent() {
        // Writes a theme pack zip holding only theme.json into files/themes, which the list then
        // shows as Galaxy.
        val pack = File(context.filesDir, "themes/galaxy.zip").apply { parentFile!!.mkdirs() }
        ZipOutputStream(pack.outputStream()).use {
            it.putNextEntry(ZipEntry("theme.json"))
            it.write("""{"name":"Galaxy","pkgName":"galaxy","colorSuggested":-65536}""".toByteArray())
        }
        // A DIY theme named Mine, saved with no image.
        DiyThemeStore.save(CustomTheme2().apply { name = "Mine" }, null)
        click(R.id.menu_key)
        click(R.id.menu_theme)
        // Gives the theme lists time to load before they are laid out.
        Thread.sleep(200)
        // Each card's name, or an empty string when the name label is hidden; in both lists the
        // first card shows no name.
        fun names(list: Int) = rows(list).map { it.findViewById<TextView>(R.id.theme_card_name).run { if (visibility == View.VISIBLE) text.toString() else "" } }
        assertEquals(listOf("", "Mine"), names(R.id.customizedThemesRV))
        assertEquals(listOf("", "Galaxy"), names(R.id.myThemesRV))

        rows(R.id.myThemesRV)[1].performClick()
        // Tapping the Galaxy card makes its package current and shows the card's selected mark.
        assertEquals("galaxy", ThemeResolver.Holder.INSTANCE.current?.pkgName)
        assertEquals(View.VISIBLE, rows(R.id.myThemesRV)[1].findViewById<View>(R.id.theme_card_selected).visibility)
        click(R.id.menu_close)
        val key = (shown() as KeyboardBoardView).keyArea
        // The first key of the first row now takes its text colour from the pack's colorSuggested
        // value.
        assertEquals(-65536, ((key.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).currentTextColor)
    }
}
