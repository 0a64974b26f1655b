/*
 * Drives the app under Robolectric against a local ContentServer. start walks the splash, the main
 * screen's tabs, settings, the exit dialog, and a theme's detail, download and apply. keyboard
 * builds LatinIME with a downloaded theme and a DIY theme, then walks its boards. At each step
 * show settles the app, prints the view tree and draws it to a PNG, and next follows the activity
 * a click started.
 */
package app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeFragment
import app.splash.SplashActivity
import com.bralerix.data.model.ThemePageItem
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.request.RequestManager
import contentserver.ContentServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pager.HomePageFragment
import java.io.File
import java.time.Duration
import xh.ThemeResolver
import com.android.inputmethod.latin.LatinIME
import com.bralerix.model.CustomTheme2
import com.bralerix.model.DiyThemeStore
import ke.AppConfig
import com.bralerix.ui.themes.detail.ThemeDetailHelper

/**
 * Starts the app as a phone would (README: the start command): the launcher activity runs its
 * splash through to the screen it opens, whose views are printed and drawn to target/start/.
 * The content server stand-in serves the app's content.
 * Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val server = ContentServer().start()
        val settings = RequestManager.settings(RuntimeEnvironment.getApplication())
        // commit, not apply, stores the server URL before any activity is built.
        settings.edit().putString(RequestManager.KEY_SERVER_URL, server.baseUrl).commit()
        val splash: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        save(splash.window.decorView, "1-splash")
        // At most 100 steps of 100 ms, so 10 s of looper time; once the splash is finishing, the
        // remaining steps do nothing.
        repeat(100) {
            if (!splash.isFinishing) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // When the splash started nothing, or started something other than a FragmentActivity, the
        // run prints that and ends without failing.
        val main = next(splash) as? FragmentActivity ?: return println("${splash.localClassName} opened no main screen")
        show(main, "2-" + main.javaClass.simpleName)
        main.findViewById<View>(R.id.nav_wallpapers).performClick()
        show(main, "3-Wallpapers")
        main.findViewById<View>(R.id.nav_settings).performClick()
        show(next(main)!!, "4-Settings")
        main.onBackPressed()
        settle()
        // The exit dialog, found by its "exit" tag after back, has a window of its own, so its
        // decor view is drawn apart from the activity's.
        show((main.supportFragmentManager.findFragmentByTag("exit") as DialogFragment).requireDialog().window!!.decorView, "5-ExitDialog")
        main.supportFragmentManager.findFragmentByTag("exit")!!.requireView().findViewById<View>(R.id.noTV).performClick()

        // Back to the themes: the first theme of the home page, its download, then apply.
        main.findViewById<View>(R.id.nav_themes).performClick()
        settle()
        // single() fails unless exactly one HomeFragment is attached.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val page = home.childFragmentManager.fragments.filterIsInstance<HomePageFragment>().first()
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvThemes)
        // indexOfFirst gives -1 when the page has no ThemePageItem, and then the !! on the view
        // holder below throws.
        val theme = page.adapter.items.indexOfFirst { it is ThemePageItem }
        // RecyclerView only has holders for rows it has laid out, so the list scrolls to the row
        // and settles before the holder is looked up.
        list.scrollToPosition(theme)
        settle()
        list.findViewHolderForAdapterPosition(theme)!!.itemView.performClick()
        val detail = next(main)!!
        show(detail, "6-" + detail.javaClass.simpleName)
        detail.findViewById<View>(R.id.tv_theme_download).performClick()
        show(detail, "7-downloaded")
        detail.findViewById<View>(R.id.tv_theme_apply).performClick()
        val tryout = next(detail)!!
        show(tryout, "8-" + tryout.javaClass.simpleName)
        // Prints the kbName of the theme whose package the settings name, or null when none of the
        // packs read holds that package.
        println("current theme: ${ThemeResolver.Holder.INSTANCE.current?.kbName}")
        server.stop()
    }

    /**
     * Starts the keyboard (README: the keyboard start command): LatinIME, built as the system
     * builds it, with a downloaded theme that has gravity icons (current) and a DIY theme; its input
     * board with the toolbar entries, the emoji board, the menu and its pages are printed and drawn to
     * target/start/.
     */
    @Test
    fun keyboard() {
        val server = ContentServer().start()
        val context = RuntimeEnvironment.getApplication()
        RequestManager.settings(context).edit().putString(RequestManager.KEY_SERVER_URL, server.baseUrl).commit()
        // The pack goes where ThemeResolver reads packs, so its reload finds it; mkdirs creates
        // the themes directory on a fresh app.
        ThemeResolver.packFile("theme.sample.green.leaf").apply { parentFile!!.mkdirs() }
            .writeBytes(java.net.URL(server.baseUrl + "theme/pack?key=t03").readBytes())
        DiyThemeStore.save(CustomTheme2().apply { name = "My DIY" }, null)
        ThemeDetailHelper.prepare("theme.sample.green.leaf")
        val clipboard = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        val ime = Robolectric.buildService(LatinIME::class.java).create().get()
        listOf("Hello", "See you at 8").forEach { clipboard.setPrimaryClip(android.content.ClipData.newPlainText("", it)) }
        val board = ime.onCreateInputView() as ViewGroup
        ime.onStartInputView(android.view.inputmethod.EditorInfo(), false)
        // 300 dp in pixels: at the xhdpi of the class's @Config the density is 2, so 600 px.
        val height = context.resources.displayMetrics.density * 300
        fun shot(name: String) {
            settle()
            // The board sits in no window, so nothing lays it out; measuring it at the screen
            // width (720 px for 360 dp) and this height gives show a size to draw.
            board.measure(View.MeasureSpec.makeMeasureSpec(context.resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height.toInt(), View.MeasureSpec.EXACTLY))
            board.layout(0, 0, board.measuredWidth, board.measuredHeight)
            show(board, name)
        }
        fun tap(id: Int) = board.findViewById<View>(id).performClick()
        shot("k1-input-board")
        ((board as wg.BoardContainer).boards[yg.BoardType.BOARD_INPUT] as ah.KeyboardBoardView).gravityView!!.engine.let { engine -> repeat(90) { engine.step() } }
        shot("k1-gravity-icons-fallen")
        (board.findViewById<View>(R.id.entry_image_button).parent.parent as ViewGroup).getChildAt(3).performClick()
        shot("k2-emoji-board")
        tap(R.id.emoji_close)
        (board.findViewById<View>(R.id.entry_image_button).parent.parent as ViewGroup).getChildAt(4).performClick()
        shot("k3-colour-list")
        tap(R.id.menu_clipboard)
        shot("k4-clipboard")
        tap(R.id.menu_theme)
        shot("k5-themes")
        AppConfig.getInstance().dismiss()
        tap(R.id.menu_key)
        tap(R.id.menu_layout)
        shot("k6-layout")
        server.stop()
    }

    /** The activity [from] started, created and shown. */
    private fun next(from: Activity): Activity? {
        // Robolectric takes the intent off its queue, so each call sees the next started activity;
        // the result is null when none was started.
        val intent = shadowOf(from).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * 50 rounds of 40 ms real sleep plus 100 ms of looper time, so about 2 s of wall time for
     * other threads and 5 s of main-thread time.
     */
    private fun settle() = repeat(50) {
        Thread.sleep(40)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun show(activity: Activity, name: String) = show(activity.window.decorView, name)

    /** Lets the app settle, then prints the views under [root] and saves their picture as [name]. */
    private fun show(root: View, name: String) {
        settle()
        println("== $name")
        print(root, "")
        save(root, name)
    }

    private fun print(view: View, indent: String) {
        // A view that is not VISIBLE is left out together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        // Ids not defined as resources make the lookup throw, so those views print without a name.
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }

    private fun save(root: View, name: String) {
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out is
        // drawn to a 1 by 1 bitmap.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start/$name.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved: $out")
    }
}
