/*
 * Runs MainActivity's home screen against a local ContentServer, which pointAt makes the app use,
 * and waits with waitFor until the served data shows. Each test starts its own servers, and the
 * @After method stops every one of them. The tests cover the tabs and themes, the error view and
 * retry, the apply button's two targets, the partner icon and the more-apps screen.
 */
package app.home

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.keyboard.PreviewItem
import com.bralerix.ui.PartnerWebPageActivity
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import contentserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pager.HomePageFragment
import java.time.Duration
import testing.pointAt
import testing.waitFor
import testing.selectThisKeyboard

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val context = RuntimeEnvironment.getApplication()
    private val servers = ArrayList<ContentServer>()

    /**
     * Every server is kept so that stopServers stops it after the test, even after a test that
     * fails.
     */
    private fun serve() = ContentServer().start().also { servers += it; pointAt(it.baseUrl) }

    @After
    fun stopServers() = servers.forEach { it.stop() }

    /** Runs the main looper until [done] holds, for 10 s at most. */
    private fun home(activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()) =
        activity.supportFragmentManager.findFragmentById(R.id.main_container) as HomeFragment

    @Test
    fun homeShowsTheTabsAndThemesTheServerServes() {
        serve()
        val home = home()
        waitFor { home.binding.tabLayout.tabCount == 3 }
        assertEquals("Hot", (home.binding.tabLayout.getTabAt(0)!!.customView as TextView).text)
        val page = home.childFragmentManager.fragments.filterIsInstance<HomePageFragment>().first()
        waitFor { page.adapter.items.any { it is ThemePageItem } }
        assertTrue(page.adapter.items.first() is PreviewItem)
        val titles = page.adapter.items.filterIsInstance<ThemePageItem>().map { it.pageItem.title }
        assertEquals(listOf("Blue Butterfly", "Pink Blossom", "Green Leaf", "Golden Sky", "Ocean Wave", "Forest Dream"), titles)
    }

    @Test
    fun homeShowsTheErrorWhenTheServerIsDownAndRetries() {
        // Starting a server and then stopping it leaves the app pointed at a URL where nothing
        // answers, so the load fails.
        val down = ContentServer().start()
        pointAt(down.baseUrl)
        down.stop()
        val home = home()
        val status = home.binding.categoryStatusView
        waitFor { status.errorView.visibility == View.VISIBLE }
        // The app is pointed at a new server before the retry, so clicking the error view loads
        // from that server and the status view goes away.
        serve()
        status.errorView.performClick()
        waitFor { home.binding.tabLayout.tabCount == 3 }
        assertEquals(View.GONE, status.visibility)
    }

    @Test
    fun applyGoesToSetupUntilTheKeyboardIsReadyThenToTryout() {
        serve()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = home(activity)
        home.binding.applyV.performClick()
        // While this app's keyboard is not selected, apply opens the setup screen.
        assertEquals(SetupKeyboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        selectThisKeyboard()
        // The main looper runs queued work for 1 s before the second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        home.binding.applyV.performClick()
        val tryout = shadowOf(activity).nextStartedActivity
        assertEquals(TryoutKeyboardActivity::class.java.name, tryout.component!!.className)
        assertEquals(context.packageName, tryout.getStringExtra("key_package_name"))
    }

    @Test
    fun partnerIconOpensTheOfferPage() {
        serve()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val icon = home(activity).binding.ivPartnerEntry
        waitFor { icon.visibility == View.VISIBLE }
        icon.performClick()
        // The offer page is started for a result, so the test reads it from the for-result queue
        // instead of nextStartedActivity.
        val offer = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PartnerWebPageActivity::class.java.name, offer.intent.component!!.className)
        assertEquals(10, offer.intent.getIntExtra("appluck_reward_time", 0))
    }

    @Test
    fun moreAppsListsThePromotedApps() {
        serve()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home(activity).binding.appMore.performClick()
        // The more-apps screen is built from the very intent main started, so it gets the same
        // extras.
        val more = Robolectric.buildActivity(AppMoreActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitFor { more.adapter.items.size == 2 }
        assertEquals("Emoji Keyboard", (more.adapter.items[0] as ThemePageItem).pageItem.title)
    }

    @Test
    fun backLeavesMoreAppsWhenTheServerIsDown() {
        // The server is stopped at once, so AppMoreActivity's load has nothing to reach;
        // stopServers stops it again afterwards.
        serve().stop()
        val more = Robolectric.buildActivity(AppMoreActivity::class.java).setup().get()
        more.onBackPressedDispatcher.onBackPressed()
        // Back must finish the screen even though its list never loaded.
        waitFor { more.isFinishing }
    }
}
