/* What the tests share: the content server stand-in the app is pointed at, waiting on the main looper, the keyboard selected. */
package testing

import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import com.android.inputmethod.latin.LatinIME
import com.bralerix.request.RequestManager
import contentserver.ContentServer
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the content server stand-in and points the app's setting at it. */
fun serveContent(): ContentServer = ContentServer().start().also { pointAt(it.baseUrl) }

fun pointAt(url: String) =
    RequestManager.settings(RuntimeEnvironment.getApplication()).edit().putString(RequestManager.KEY_SERVER_URL, url).commit()

/** Idles the main looper until [done] holds, for ten seconds at most. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
    assertTrue(done())
}

/** Lets the answers and pictures still on their way reach the main looper, so none lands in the next test's start. */
fun settle() = repeat(10) {
    Thread.sleep(30)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Enables this app's keyboard and selects it, as its setup asks the user to. */
fun selectThisKeyboard() {
    val context = RuntimeEnvironment.getApplication()
    val ime = InputMethodInfo(context.packageName, LatinIME::class.java.name, "Butterfly", null)
    shadowOf(context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).setEnabledInputMethodInfoList(listOf(ime))
    Settings.Secure.putString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, ime.id)
}
