package app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.splash.SplashActivity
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
import java.io.File
import java.time.Duration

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
        settings.edit().putString(RequestManager.KEY_SERVER_URL, server.baseUrl).commit()
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        save(activity, "1-splash")
        repeat(100) {
            if (!activity.isFinishing) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        val next = shadowOf(activity).nextStartedActivity ?: return println("${activity.localClassName} opened nothing")
        activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next)
            .setup().get()
        repeat(50) {
            Thread.sleep(40)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        println("== ${activity.localClassName}")
        print(activity.window.decorView, "")
        save(activity, "2-" + activity.javaClass.simpleName)
        activity.findViewById<View>(R.id.nav_wallpapers)?.let { wallpapers ->
            wallpapers.performClick()
            repeat(50) {
                Thread.sleep(40)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            println("== Wallpapers")
            print(activity.window.decorView, "")
            save(activity, "3-Wallpapers")
        }
        server.stop()
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }

    private fun save(activity: Activity, name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start/$name.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved: $out")
    }
}
