/*
 * Robolectric tests that drive the wallpaper screens against a local ContentServer, from the
 * wallpapers tab through a wallpaper's detail, applying it, unlocking it with a reward, and the
 * result page's recommendations. Each test first calls serve() or pointAt so the app's requests
 * reach a live or a closed server, and the @After method undoes the state that the tests share.
 * Answers come back on other threads, so each check that needs them goes through waitFor, which
 * idles the main looper until the condition holds. The helpers build activities in a fixed order:
 * a server, then the screen, then waits on what it loads.
 */
package wallpaper

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeFragment
import app.home.MainActivity
import app.wallpaper.preview.WallpaperPreviewFragment
import com.bralerix.data.model.LoadingViewItem
import com.bralerix.data.model.TitleItem
import com.bralerix.data.model.WallpaperItem
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.data.model.wallpaper.WallpaperPreviewItem
import com.bralerix.data.model.wallpaper.isLocked
import com.bralerix.request.RequestManager
import com.bralerix.ui.result.WallpaperResultActivity
import com.bralerix.ui.wallpaper.detail.WallpaperDetailNewActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import contentserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import placements.UnlockRewardAd
import recommend.RecommendFragment
import setas.SetAsFragment
import sticker.StickerRecommendAdapter
import theme.ThemeRecommendAdapter
import recommend.WallpaperAdapter
import wallpaper.home.WallpaperHomeFragment
import wallpaper.home.WallpaperListFragment
import wd.AdManager
import testing.pointAt
import testing.settle
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    private val context = RuntimeEnvironment.getApplication()
    private val servers = ArrayList<ContentServer>()

    /**
     * Each started server is kept in servers so that stop() can shut it down even when the test
     * failed. pointAt overwrites the one setting, so the last server started is the one the app
     * uses.
     */
    private fun serve() = ContentServer().start().also { servers += it; pointAt(it.baseUrl) }

    @After
    fun stop() {
        // Settling comes before the servers stop, so requests still on their way finish against a
        // live server instead of failing during teardown.
        settle()
        servers.forEach { it.stop() }
        // AdManager.fill and UnlockRewardAd are objects shared by all tests;
        // aLockedWallpaperUnlocksOnlyWithAReward sets fill to true and shows the sheet, and
        // leaving either would change the next test's unlock path.
        AdManager.fill = false
        UnlockRewardAd.dismiss()
    }

    private fun wallpapersPage(): Pair<MainActivity, WallpaperHomeFragment> {
        // setup() takes the activity through create, start and resume. The tab click's fragment
        // change is only committed by the idle that follows, and single() fails on zero or on
        // several WallpaperHomeFragments.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.nav_wallpapers).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main to main.supportFragmentManager.fragments.filterIsInstance<WallpaperHomeFragment>().single()
    }

    /** Opens the detail of the server's wallpaper [key] from [from], and returns it once loaded. */
    private fun detail(key: String, from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()): WallpaperDetailNewActivity {
        // The wallpaper is fetched synchronously through the app's own API from the server
        // currently pointed at, so serve() must run first. A key the server lacks ends in a
        // NullPointerException at the !!.
        val wallpaper: Wallpaper = RequestManager.api.wallpaper(key).execute().body()!!.data!!
        WallpaperDetailNewActivity.start(from, listOf(wallpaper), 0, WallpaperDetailNewActivity.FROM_HOME)
        // start() only records the intent on the shadow of from; it is then built into a real
        // activity.
        val intent = shadowOf(from).nextStartedActivity
        val activity = Robolectric.buildActivity(WallpaperDetailNewActivity::class.java, intent).setup().get()
        // Loading counts as done when either button is shown: ivSetup for a wallpaper that can be
        // applied, or ivUnlock for a locked one.
        waitFor { activity.findViewById<View>(R.id.ivSetup).isShown || activity.findViewById<View>(R.id.ivUnlock).isShown }
        return activity
    }

    private fun result(intent: Intent): RecommendFragment {
        val activity = Robolectric.buildActivity(WallpaperResultActivity::class.java, intent).setup().get()
        // The cast throws if recommend_container holds anything but a RecommendFragment.
        return activity.supportFragmentManager.findFragmentById(R.id.recommend_container) as RecommendFragment
    }

    @Test
    fun wallpapersPageShowsTheTabsAndAWallpaperTapOpensTheDetail() {
        serve()
        val (main, home) = wallpapersPage()
        val themes = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // Switching tabs hides the themes fragment instead of removing it, and its lifecycle is
        // held at STARTED.
        assertTrue(themes.isHidden)
        assertEquals(Lifecycle.State.STARTED, themes.lifecycle.currentState)
        waitFor { home.binding.tabLayout.tabCount == 4 }
        assertEquals("Nature", (home.binding.tabLayout.getTabAt(3)!!.customView as TextView).text)
        val page = home.childFragmentManager.fragments.filterIsInstance<WallpaperListFragment>().first()
        // More than two items means the preview and the title have been joined by at least one
        // grid wallpaper.
        waitFor { page.adapter.items.size > 2 }
        val items = page.adapter.items
        assertEquals("w01", (items[0] as WallpaperPreviewItem).wallpaper!!.key)
        assertEquals("Hot", (items[1] as TitleItem).title)
        assertEquals(listOf("w02", "w03", "w06", "w09", "w10"), items.drop(2).map { (it as WallpaperItem).wallpaper.key })

        // Measuring and laying out with a fixed size creates the view holders, so
        // findViewHolderForAdapterPosition returns one instead of null.
        val list = page.view as RecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        // Adapter position 3 is w03, the second grid item after the preview and the title. The
        // detail is expected to receive 2, one less than that position.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(WallpaperDetailNewActivity::class.java.name, opened.component!!.className)
        assertEquals(2, opened.getIntExtra("extra_position", -1))
        // A cold start with EXTRA_WALLPAPER_TYPE 2 is expected to show page 3 of the view pager,
        // so the extra is not the page index itself.
        Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java).putExtra(MainActivity.EXTRA_WALLPAPER_TYPE, 2)).setup().get().supportFragmentManager.let { cold -> waitFor { cold.fragments.filterIsInstance<WallpaperHomeFragment>().single().binding.viewPager2.currentItem == 3 } }
    }

    @Test
    fun wallpapersPageShowsTheErrorWhenTheServerIsDownAndRetries() {
        // The server is started and then stopped, so the setting points at a closed port and the
        // request fails to connect instead of getting a 404.
        val down = ContentServer().start()
        pointAt(down.baseUrl)
        down.stop()
        val home = wallpapersPage().second
        val status = home.binding.categoryStatusView
        waitFor { status.errorView.isShown }
        // A new live server is pointed at before the retry click, so the retry must read the
        // setting again to succeed.
        serve()
        status.errorView.performClick()
        waitFor { home.binding.tabLayout.tabCount == 4 }
        assertEquals(View.GONE, status.visibility)
    }

    @Test
    fun setAsSetsTheDeviceWallpaperThenTheResultPageRecommends() {
        serve()
        val activity = detail("w01")
        val fragments = activity.supportFragmentManager
        val preview = fragments.fragments.filterIsInstance<WallpaperPreviewFragment>().single()
        activity.findViewById<View>(R.id.btn_apply).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (fragments.findFragmentByTag("set_as") as SetAsFragment).dismiss()
        // A preview whose view is made anew neither hears that apply again nor the next one twice.
        fragments.beginTransaction().detach(preview).commitNow()
        // Detaching and attaching makes the preview's view anew; idling afterwards would reopen
        // set_as if an earlier apply were replayed to the new view.
        fragments.beginTransaction().attach(preview).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, fragments.findFragmentByTag("set_as"))
        activity.findViewById<View>(R.id.btn_apply).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one SetAsFragment shows that the new view did not receive the apply twice.
        assertEquals(1, fragments.fragments.count { it is SetAsFragment })
        val setAs = fragments.findFragmentByTag("set_as") as SetAsFragment
        setAs.requireView().findViewById<View>(R.id.tv_set_both).performClick()
        val manager = shadowOf(WallpaperManager.getInstance(context))
        // Setting both wallpapers finishes off the main thread, so the test waits for the
        // lock-screen bitmap before checking the system one.
        waitFor { manager.getBitmap(WallpaperManager.FLAG_LOCK) != null }
        assertTrue(manager.getBitmap(WallpaperManager.FLAG_SYSTEM) != null)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(WallpaperResultActivity::class.java.name, opened.component!!.className)
        assertTrue(activity.isFinishing)

        // The intent the detail started is rebuilt into the result activity here, since
        // Robolectric does not launch it.
        val recommend = result(opened).requireBinding()
        waitFor { (recommend.rvSticker.adapter as StickerRecommendAdapter).items.size == 4 }
        assertEquals("Stickers for you", recommend.tvSticker.text)
        assertEquals("Happy Cat", (recommend.rvSticker.adapter as StickerRecommendAdapter).items[0].pageItem.title)
        assertEquals(6, (recommend.rvTheme.adapter as ThemeRecommendAdapter).items.size)
    }

    @Test
    fun aLockedWallpaperUnlocksOnlyWithAReward() {
        serve()
        val activity = detail("w02")
        val unlock = activity.findViewById<View>(R.id.btn_unlock)
        // With fill still false, no ad is available, so the first click leaves the wallpaper
        // locked: unlock stays shown and apply stays hidden.
        unlock.performClick()
        assertTrue(unlock.isShown)
        assertFalse(activity.findViewById<View>(R.id.btn_apply).isShown)

        AdManager.fill = true
        unlock.performClick()
        assertTrue(UnlockRewardAd.isShown)
        UnlockRewardAd.reward()
        assertTrue(activity.findViewById<View>(R.id.btn_apply).isShown)
        assertTrue(activity.findViewById<View>(R.id.ivSetup).isShown)
        // The server returns w02 with the same data on every request, so isLocked being false on
        // this fresh copy means the unlock is stored outside the fetched object.
        val wallpaper: Wallpaper = RequestManager.api.wallpaper("w02").execute().body()!!.data!!
        assertFalse(wallpaper.isLocked())
    }

    @Test
    fun recommendedWallpapersPageOnWithOneFooterAtTheEnd() {
        serve()
        val wallpapers = result(Intent(context, WallpaperResultActivity::class.java)).requireBinding().rvWallpaper.adapter as WallpaperAdapter
        // 13 items are 12 wallpapers plus one LoadingViewItem footer. The extra idle after
        // reaching 13 checks that no second footer or page is added.
        waitFor { wallpapers.items.size == 13 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(12, wallpapers.items.filterIsInstance<WallpaperItem>().size)
        assertEquals(1, wallpapers.items.count { it is LoadingViewItem })
        assertTrue(wallpapers.items.last() is LoadingViewItem)
    }
}
