/*
 * Tests a web page activity that counts down while a page is shown and returns a reward result
 * when the count ends. JUnit builds a new test instance for each test, so every test gets a fresh
 * activity from the field initialisers. The countdown view and the finish strip are looked up once
 * and read by the helpers. Time passes only through idle(), which advances the main looper's fake
 * clock.
 */
package com.bralerix.ui

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.ikeyboard.theme.galaxy.butterfly.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PartnerWebPageActivityTest {

    /**
     * The 7 must come back as the "request" extra of the result, and the 5 is the countdown
     * length, which the first test finishes after 5000 ms.
     */
    private val controller = Robolectric.buildActivity(
        PartnerWebPageActivity::class.java,
        PartnerWebPageActivity.createIntent(RuntimeEnvironment.getApplication(), "title", "about:blank", 7, 5)
    ).setup()
    private val activity = controller.get()
    private val countDown = activity.findViewById<TextView>(R.id.tvCountDown)
    private val finishStrip = activity.findViewById<View>(R.id.llAppluckFinish)

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    // Setup takes a few clock ms, so 5 s shows as 4 at once (seconds are truncated).
    private val atStart = 4

    /**
     * The text must match the formatted appluck_count_down string for exactly that number of
     * seconds.
     */
    private fun assertSecondsLeft(seconds: Int) {
        assertEquals(View.VISIBLE, countDown.visibility)
        assertEquals(activity.getString(R.string.appluck_count_down, seconds), countDown.text.toString())
    }

    /**
     * A reward means the finish strip is visible and the result code is RESULT_OK. No reward means
     * the strip is hidden and the code is RESULT_CANCELED.
     */
    private fun assertRewarded(rewarded: Boolean) {
        assertEquals(rewarded, finishStrip.visibility == View.VISIBLE)
        assertEquals(if (rewarded) Activity.RESULT_OK else Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun countdownRunsDownAndReturnsTheReward() {
        assertSecondsLeft(atStart)
        // After 2000 ms the display goes from 4 to 2.
        idle(2000)
        assertSecondsLeft(atStart - 2)
        assertRewarded(false)
        // With 5000 ms gone in total, the countdown has ended: its view is GONE and the result
        // carries the reward.
        idle(3000)
        assertEquals(View.GONE, countDown.visibility)
        assertRewarded(true)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("appluck_reward_result", false))
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra("request", 0))
    }

    @Test
    fun onlyTheFailingPageItselfShowsTheErrorPage() {
        val web = activity.findViewById<WebView>(R.id.webView)
        // Calls the installed WebViewClient's error callback directly with a stub request for an
        // image URL. mainFrame picks whether the page itself or only a sub-resource failed.
        fun fail(mainFrame: Boolean) = shadowOf(web).webViewClient.onReceivedError(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("file:///a.png")
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "down"
        })
        // A failed sub-resource must leave the page alone, so the last loaded URL stays
        // about:blank.
        fail(false)
        assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
        fail(true)
        assertEquals("file:///android_asset/network_error.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun pausedPageKeepsTheTimeLeft() {
        idle(2000)
        // While paused, 10 s of clock time must not count. After resume, 2 more seconds (4 in all)
        // still give no reward, and the third second (5 in all) does.
        controller.pause()
        idle(10_000)
        assertSecondsLeft(atStart - 2)
        assertRewarded(false)
        controller.resume()
        idle(2000)
        assertRewarded(false)
        idle(1000)
        assertRewarded(true)
    }

    @Test
    fun backAsksBeforeLeavingAndPausesTheCountdown() {
        idle(1000)
        // Returning true means the back key was consumed instead of closing the page.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        val dialog = activity.supportFragmentManager.findFragmentByTag("exit") as dialog.ExitDialog
        assertTrue(dialog.isShowing)
        // While the "exit" dialog is up, the count stays at 3 even though 10 s pass.
        idle(10_000)
        assertSecondsLeft(atStart - 1)
        dialog.requireDialog().findViewById<View>(R.id.btnLeft).performClick()
        // idle(0) runs the work posted by the click without advancing the clock.
        idle(0)
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }
}
