/*
 * Tests the settings menu reached from the main screen, the exit and redeem dialogs with their
 * promoted apps, the app-exchange dialog, and the remote config defaults. promoted() waits until a
 * dialog's list has an adapter and then returns its item count, which the dialog tests expect to
 * be 3. A content server is created for each test instance and stopped after each test.
 */
package com.bralerix.ui.settings

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.exchange.dialog.AppExchangeDialog
import app.home.HomeFragment
import app.home.MainActivity
import com.bralerix.ui.LanguageChooserActivity
import com.bralerix.ui.SettingsActivity
import com.bralerix.ui.WebViewActivity
import com.bralerix.ui.dialog.appexchange.AppContent
import com.bralerix.ui.dialog.appexchange.AppExchangeStay
import com.ikeyboard.theme.galaxy.butterfly.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import remoteconfig.FirebaseDefaultsLoader
import xb.RemoteConfig
import testing.serveContent
import testing.waitFor
import testing.selectThisKeyboard

@RunWith(RobolectricTestRunner::class)
class SettingsAndDialogsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = serveContent()

    @After
    fun stop() = server.stop()

    /**
     * Waiting only for the adapter is not enough, so callers wrap this in waitFor until the count
     * itself matches.
     */
    private fun promoted(dialog: DialogFragment): Int {
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.listLayout)
        waitFor { list.adapter != null }
        return list.adapter!!.itemCount
    }

    @Test
    fun theSettingsRowsIncludeConsentAndOpenTheirScreens() {
        selectThisKeyboard()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.nav_settings).performClick()
        val intent = shadowOf(main).nextStartedActivity
        val settings = Robolectric.buildActivity(AppSettingsActivity::class.java, intent).setup().get()
        // The rows must appear in exactly this order of item ids.
        assertEquals(listOf(3, 1, 5, 7, 6, 11, 9, 14), settings.adapter.items.map { it.itemId })

        val list = settings.binding.recyclerList1
        list.measure(0, 0)
        // Laying out at 1080x3000 lets all eight rows get view holders, so open() can find any of
        // them.
        list.layout(0, 0, 1080, 3000)
        // Clicks the row whose item id matches and returns the next started activity, or null if
        // the click started none.
        fun open(id: Int): Intent? {
            list.findViewHolderForAdapterPosition(settings.adapter.items.indexOfFirst { it.itemId == id })!!.itemView.performClick()
            return shadowOf(settings).nextStartedActivity
        }
        assertEquals(LanguageChooserActivity::class.java.name, open(3)!!.component!!.className)
        assertEquals(SettingsActivity::class.java.name, open(5)!!.component!!.className)
        val faq = open(7)!!
        assertEquals(WebViewActivity::class.java.name, faq.component!!.className)
        // The FAQ row opens the web view with a url containing type=faq.
        assertTrue(faq.getStringExtra("url")!!.contains("type=faq"))
        assertEquals(AboutActivity::class.java.name, open(9)!!.component!!.className)
        assertEquals(Intent.ACTION_CHOOSER, open(11)!!.action)
        // Row 14 starts no activity, but the analytics log must record app_menu/consent_closed.
        assertNull(open(14))
        assertTrue(g2.Analytics.events.contains("app_menu/consent_closed"))

        val languages = Robolectric.buildActivity(LanguageChooserActivity::class.java).setup().get()
        // The language chooser must offer only en_US.
        assertEquals(listOf("en_US"), languages.locales)
    }

    @Test
    fun backAsksWithThePromotedAppsStayKeepsLeaveFinishes() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val exit = main.supportFragmentManager.findFragmentByTag("exit") as DialogFragment
        waitFor { promoted(exit) == 3 }
        // noTV closes the dialog and keeps the main screen open. The second round checks that okTV
        // finishes it.
        exit.requireView().findViewById<View>(R.id.noTV).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(main.supportFragmentManager.findFragmentByTag("exit"))
        assertFalse(main.isFinishing)

        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        (main.supportFragmentManager.findFragmentByTag("exit") as DialogFragment).requireView().findViewById<View>(R.id.okTV).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theExchangeDialogColoursTheTitleAndItsBackLeaves() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The app name "Emoji Keyboard" is passed with a colour, and the title must carry exactly
        // one ForegroundColorSpan starting where that name starts.
        val dialog = AppExchangeDialog.newInstance(AppContent("Emoji Keyboard", "#E83D9A", null, "app.sample.emoji"), "test", AppExchangeStay)
        dialog.show(host.supportFragmentManager, "exchange")
        shadowOf(Looper.getMainLooper()).idle()
        val title = dialog.binding.tvTitle1.text as Spanned
        val span = title.getSpans(0, title.length, ForegroundColorSpan::class.java).single()
        assertEquals(title.indexOf("Emoji Keyboard"), title.getSpanStart(span))
        // A back key-up sent to the dialog must finish the host activity as well.
        dialog.requireDialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(host.isFinishing)
    }

    @Test
    fun aRewardedPartnerResultShowsTheRedeemDialog() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val icon = (main.supportFragmentManager.findFragmentById(R.id.main_container) as HomeFragment).binding.ivPartnerEntry
        waitFor { icon.isShown }
        icon.performClick()
        val offer = shadowOf(main).nextStartedActivityForResult.intent
        // Feeds back RESULT_OK with the reward extra true, as the partner page sets it, which must
        // make the main screen show the "redeem" dialog.
        shadowOf(main).receiveResult(offer, android.app.Activity.RESULT_OK, Intent().putExtra("appluck_reward_result", true))
        shadowOf(Looper.getMainLooper()).idle()
        val redeem = main.supportFragmentManager.findFragmentByTag("redeem") as DialogFragment
        waitFor { promoted(redeem) == 3 }
    }

    @Test
    fun theDefaultsLoaderReadsTheXmlAndMissingKeysTakeTheirDefault() {
        // The XML defaults give "2" for sticker_icon_time. For sticker_icon and for an unknown
        // key, the holder must return the default passed in: null and "x".
        assertEquals("2", FirebaseDefaultsLoader().getString("sticker_icon_time"))
        assertNull(RemoteConfig.RemoteConfigHolder.instance.getString("sticker_icon", null))
        assertEquals("x", RemoteConfig.RemoteConfigHolder.instance.getString("missing", "x"))
    }
}
