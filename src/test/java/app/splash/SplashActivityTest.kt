/*
 * Drives the splash screen on Robolectric's paused main looper and checks when it hands over to
 * MainActivity. The shared helper builds the activity and advances the fake clock to just before a
 * deadline, where the splash must still be running. It then advances past the deadline, where the
 * bar must read 100, MainActivity must have been started and the splash must be finishing. The
 * AdGate flags are global state that outlives one test, so they are cleared after every test.
 */
package app.splash

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.ProgressBar
import org.robolectric.RuntimeEnvironment
import app.home.MainActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import gl.AdGate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * Without this reset, a test that leaves an ad flag set could hold the next test's splash at
     * 80.
     */
    @After
    fun resetAdGate() {
        AdGate.isLoadingAd = false
        AdGate.isShowingAd = false
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun assertOpensMainAfter(ms: Long) {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Checks a 400 ms window around the deadline: for 7000 the splash must still run at 6800
        // ms and must be done at 7200 ms.
        idle(ms - 200)
        assertFalse(activity.isFinishing)
        idle(400)
        assertEquals(100, activity.findViewById<ProgressBar>(R.id.loadingPB).progress)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlineSplashOpensMainWhenTheBarIsFull() {
        assertOpensMainAfter(7000)
    }

    @Test
    fun offlineSplashSaysSoAndOpensMainSooner() {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the app sees itself as offline, so the expected deadline drops
        // from 7000 to 3000 ms and a toast is shown.
        shadowOf(manager).setActiveNetworkInfo(null)
        assertOpensMainAfter(3000)
        assertEquals(context.getString(R.string.out_of_network), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun barHoldsAtEightyWhileAnAdLoadsAndTheSplashGoesOnWhenItIsBack() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val activity = controller.get()
        // Set right after setup, so the whole 6500 ms below passes while an ad counts as loading.
        AdGate.isLoadingAd = true
        idle(6500)
        assertEquals(80, activity.findViewById<ProgressBar>(R.id.loadingPB).progress)
        assertFalse(activity.isFinishing)
        AdGate.isLoadingAd = false
        // The ad moving from loading to showing must still keep the splash open, even after
        // another 1000 ms.
        AdGate.isShowingAd = true
        idle(1000)
        assertFalse(activity.isFinishing)
        AdGate.isShowingAd = false
        // No idling follows, so the pause and resume alone, once both flags are clear, must open
        // MainActivity.
        controller.pause().resume()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
