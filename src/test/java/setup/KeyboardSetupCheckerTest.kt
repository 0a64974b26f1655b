/*
 * Checks KeyboardSetupChecker and the setup screen against Robolectric's input method manager and
 * secure settings. `enable` makes this app's LatinIME the only enabled input method, and `select`
 * writes its id as the default input method. Setup stays needed until both have been done.
 */
package setup

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import com.android.inputmethod.latin.LatinIME
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Bundle

@RunWith(RobolectricTestRunner::class)
class KeyboardSetupCheckerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val ime = InputMethodInfo(context.packageName, LatinIME::class.java.name, "Butterfly", null)

    private fun enable() = shadowOf(context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .setEnabledInputMethodInfoList(listOf(ime))

    private fun select() = Settings.Secure.putString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, ime.id)

    @Test
    fun setupIsNeededUntilTheKeyboardIsEnabledAndSelected() {
        assertTrue(KeyboardSetupChecker.needsSetup(context))
        enable()
        // Being enabled alone is not enough; the keyboard must also be selected.
        assertTrue(KeyboardSetupChecker.needsSetup(context))
        select()
        assertFalse(KeyboardSetupChecker.needsSetup(context))
    }

    @Test
    fun setupScreenReturnsOkOnceTheKeyboardIsReady() {
        val controller = Robolectric.buildActivity(
            SetupKeyboardActivity::class.java, SetupKeyboardActivity.newIntent(context, Bundle())
        ).setup()
        assertFalse(controller.get().isFinishing)
        enable()
        select()
        // Pausing and resuming makes the screen check again; with the keyboard ready, it finishes
        // with RESULT_OK.
        controller.pause().resume()
        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
    }
}
