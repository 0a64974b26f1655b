/*
 * Robolectric tests of the input board's toolbar: the sticker entry and the emoji board it opens,
 * the search entry in password fields, the remote sticker icon, gravity icons driven by the
 * accelerometer, and the colour list. `start` creates LatinIME, puts its input view into a plain
 * host Activity and then starts input, so the views sit under a window and `isShown` works. A
 * local content server supplies sticker and emoticon packs, remote icons and a theme pack. Remote
 * config defaults changed by a test are put back in a `finally` block, because they live on a
 * shared instance.
 */
package keyboard

import ah.EmojiBoardView
import ah.KeyboardBoardView
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.os.Looper
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import app.keyboard.menu.MenuBoardView
import com.android.inputmethod.latin.LatinIME
import com.bralerix.data.model.KeyboardStickers
import com.bralerix.data.model.PageItem
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import com.bralerix.ui.detail.StickerDetailActivity
import com.bralerix.ui.Sticker2ContentActivity
import com.bralerix.ui.themes.detail.ThemeDetailHelper
import com.ikeyboard.theme.galaxy.butterfly.R
import kh.SearchEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowToast
import remoteclient.RemoteConfigClient
import testing.selectThisKeyboard
import testing.serveContent
import testing.waitFor
import wg.BoardContainer
import wg.BoardManager
import yg.BoardType
import xh.ThemeResolver
import java.net.URL

/** The input board's toolbar entries, the emoji board, the colour list and the gravity icons. */
@RunWith(RobolectricTestRunner::class)
class KeyboardToolbarTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = serveContent()
    private val controller = Robolectric.buildService(LatinIME::class.java)
    /**
     * A plain Activity hosts the container so its views have a full parent chain and visibility
     * checks such as `isShown` can pass.
     */
    private val host = Robolectric.buildActivity(android.app.Activity::class.java)

    private fun start(): BoardContainer {
        // The order matters: create the service, build its input view, attach the view to the
        // host, then start input so the board made for the field gets laid out.
        val container = controller.create().get().onCreateInputView() as BoardContainer
        host.setup().get().setContentView(container)
        controller.get().onStartInputView(EditorInfo(), false)
        lay(container)
        return container
    }

    @After
    fun tearDown() {
        host.destroy()
        controller.destroy()
        server.stop()
    }

    private fun lay(view: View) = repeat(3) {
        shadowOf(Looper.getMainLooper()).idle()
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 720, 600)
    }

    /**
     * Overload of the imported `waitFor` that polls for up to ten seconds and lays out `view`
     * between 20 ms sleeps, so views added by background work get measured. The last assert
     * reports a timeout.
     */
    private fun waitFor(view: View, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            lay(view)
        }
        assertTrue(done())
    }

    private fun shown(container: BoardContainer) = container.boards.values.single { it.visibility == View.VISIBLE }

    /**
     * The input board's toolbar row; the tests use child 2 as search, child 3 as stickers and
     * child 4 as colours.
     */
    private fun entries(container: BoardContainer) = (shown(container) as KeyboardBoardView).entries

    @Test
    fun toolbarShowsItsEntriesAndTheStickerEntryOpensTheEmojiBoardOfTheKeyboardsPacks() {
        selectThisKeyboard()
        val pack = Robolectric.buildActivity(StickerDetailActivity::class.java, StickerDetailActivity.createIntent(context, PageItem("s03", "Leafy", null, null), "test")).setup().get()
        waitFor { pack.findViewById<View>(R.id.tvDownload).isShown }
        pack.findViewById<View>(R.id.tvDownload).performClick()
        // The pack download on the detail page ends once KeyboardStickers holds a key.
        waitFor { KeyboardStickers.keys().isNotEmpty() }
        val emoticons = Robolectric.buildActivity(EmoticonContentActivity::class.java, EmoticonContentActivity.createIntent(context, "e02")).setup().get().binding
        waitFor { (emoticons.emoticonList.adapter?.itemCount ?: 0) > 0 }
        emoticons.actionView.performClick()
        // Earlier launches are cleared, so `nextStartedActivity` below returns only the ones the
        // board makes.
        shadowOf(context).clearNextStartedActivities()
        val container = start()
        val toolbar = entries(container)
        assertEquals(5, toolbar.childCount)
        listOf(R.id.menu_key, R.id.suggestion_2, R.id.entry_image_button).forEach { assertNotNull(toolbar.findViewById<View>(it)) }
        // Child 3 opens the emoji board.
        toolbar.getChildAt(3).performClick()
        val board = shown(container) as EmojiBoardView
        val list = board.findViewById<RecyclerView>(R.id.emoji_list)
        fun names() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.theme_card_name).text.toString() }
        waitFor(container) { list.childCount == 4 }
        // The downloaded pack Leafy comes first, followed by three other sticker packs.
        assertEquals(listOf("Leafy", "Happy Cat", "Love Birds", "Star Night"), names())
        list.getChildAt(1).performClick()
        val sticker = shadowOf(context).nextStartedActivity
        assertEquals(Sticker2ContentActivity::class.java.name, sticker.component!!.className)
        assertEquals("s01", sticker.getStringExtra(Sticker2ContentActivity.EXTRA_PACK_KEY))
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue(sticker.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        board.findViewById<View>(R.id.emoji_emoticons).performClick()
        waitFor(container) { list.childCount == 2 }
        // The emoticons tab lists two emoticon packs.
        assertEquals(listOf("Cat Faces", "Happy Faces"), names())
        list.getChildAt(1).performClick()
        val emoticon = shadowOf(context).nextStartedActivity
        assertEquals(EmoticonContentActivity::class.java.name, emoticon.component!!.className)
        assertEquals("e01", emoticon.getStringExtra(EmoticonContentActivity.EXTRA_PACK_KEY))
    }

    @Test
    fun searchEntryHidesInNumericPasswordFieldsAndShowsElsewhere() {
        val container = start()
        val search = entries(container).getChildAt(2)
        // A numeric password field hides the search entry, and a text field shows it again.
        controller.get().onStartInputView(EditorInfo().apply { inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD }, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, search.visibility)
        controller.get().onStartInputView(EditorInfo().apply { inputType = InputType.TYPE_CLASS_TEXT }, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, search.visibility)
        val entry = LayoutInflater.from(context).inflate(R.layout.toolbar_entry_search, null) as ViewGroup
        // Two bind and release cycles on a freshly inflated entry must still leave it with exactly
        // two children.
        SearchEntry().attach(entry).run { repeat(2) { onBind(null); onRelease() } }
        assertEquals(2, entry.childCount)
    }

    @Test
    fun stickerEntryShowsWhenStickerIconTimeIsOneWithNoRemoteIcon() {
        // Touches the remote config holder before its client's defaults are read.
        xb.RemoteConfig.RemoteConfigHolder.instance.getString("sticker_icon", null)
        val defaults = RemoteConfigClient.getInstance().configClient.defaults!!.configs
        // Only the default is changed, and the `finally` restores 2 because the client is a shared
        // instance.
        defaults.put("sticker_icon_time", "1")
        try {
            assertEquals(View.VISIBLE, entries(start()).getChildAt(3).visibility)
        } finally {
            defaults.put("sticker_icon_time", "2")
        }
    }

    @Test
    fun remoteStickerIconIsShownOnceWhenStickerIconTimeIsOne() {
        xb.RemoteConfig.RemoteConfigHolder.instance.getString("sticker_icon", null)
        val defaults = RemoteConfigClient.getInstance().configClient.defaults!!.configs
        // Points the sticker icon at an image on the test server and sets the icon time to 1.
        defaults.put("sticker_icon", server.baseUrl + "img/theme_gold.png").put("sticker_icon_time", "1")
        try {
            val container = start()
            val sticker = entries(container).getChildAt(3) as ViewGroup
            // The loaded remote icon adds a mask view to the entry.
            waitFor(container) { sticker.findViewById<View>(R.id.entry_image_mask) != null }
            sticker.performClick()
            // Clicking the entry removes the mask.
            assertNull(sticker.findViewById<View>(R.id.entry_image_mask))
            container.dropInputBoard()
            controller.get().onStartInputView(EditorInfo(), false)
            Thread.sleep(500)
            lay(container)
            // A rebuilt input board's sticker entry has no mask, so the remote icon shows only
            // once.
            assertNull(entries(container).getChildAt(3).findViewById<View>(R.id.entry_image_mask))
        } finally {
            defaults.remove("sticker_icon")
            defaults.put("sticker_icon_time", "2")
        }
    }

    /** Makes the served theme with gravity icons current, on a device with an accelerometer. */
    private fun gravityTheme(): SensorManager {
        // Downloads pack t03 into the file ThemeResolver uses for this package, then reloads it.
        ThemeResolver.packFile("theme.sample.green.leaf").apply { parentFile!!.mkdirs() }
            .writeBytes(URL(server.baseUrl + "theme/pack?key=t03").readBytes())
        ThemeResolver.Holder.INSTANCE.reload()
        ThemeDetailHelper.prepare("theme.sample.green.leaf")
        val sensors = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Adds an accelerometer so the board has a sensor to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        return sensors
    }

    @Test
    fun gravityIconsAreLaidOutAndFallTowardsTheTilt() {
        val sensors = gravityTheme()
        val container = start()
        val gravity = (shown(container) as KeyboardBoardView).gravityView!!
        // The theme places three gravity icons.
        assertEquals(3, gravity.childCount)
        assertTrue(gravity.engine.enabled)
        val event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), floatArrayOf(-5f, 5f, 0f)).build()
        shadowOf(sensors).sendSensorEventToListeners(event)
        // A reading of x -5 gives a world gravity x of 10, so the x reading is negated and
        // doubled.
        assertEquals(10f, gravity.engine.world!!.gravity.x, 0f)
        repeat(120) { gravity.engine.step() }
        val icon = gravity.getChildAt(0)
        // After 120 steps the first icon has moved right and down.
        assertTrue(icon.translationX > 0 && icon.translationY > 0)
    }

    @Test
    fun aBoardMadeAnewWhileShownMovesItsIconsAndDroppedBoardsStopSensing() {
        val sensors = gravityTheme()
        val container = start()
        // Drops and reshows the input board twice while it is visible; the newest board's engine
        // must end up enabled.
        repeat(2) {
            container.dropInputBoard()
            BoardManager.showBoard(BoardType.BOARD_INPUT, null)
        }
        assertTrue((shown(container) as KeyboardBoardView).gravityView!!.engine.enabled)
        controller.get().onFinishInputView(false)
        controller.get().onStartInputView(EditorInfo(), false)
        shadowOf(Looper.getMainLooper()).idle()
        // After input is finished and restarted, the accelerometer has exactly two listeners, so
        // the boards dropped above do not add to the count.
        assertEquals(2, shadowOf(sensors).listeners.size)
    }

    @Test
    fun colourEntryListsTheColoursPickingOneColoursTheKeysAndWithoutNetworkItToasts() {
        val container = start()
        entries(container).getChildAt(4).performClick()
        val groups = (shown(container) as MenuBoardView).findViewById<ViewGroup>(R.id.color_groups)
        // Waits for two colour groups, the first showing three colours.
        waitFor(container) { groups.childCount == 2 && (groups.getChildAt(0) as RecyclerView).childCount == 3 }
        (groups.getChildAt(0) as RecyclerView).getChildAt(0).performClick()
        // Picking the first colour writes it as the theme's colorSuggested value and returns to
        // the input board.
        assertEquals(0xFFE53935.toInt(), ThemeResolver.Holder.INSTANCE.getThemeColor("colorSuggested", 0))
        assertTrue(shown(container) is KeyboardBoardView)

        // With no active network, tapping the colour entry shows the no-network toast.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        entries(container).getChildAt(4).performClick()
        assertEquals(context.getString(R.string.no_network_connected_toast), ShadowToast.getTextOfLatestToast())
    }
}
