/*
 * Tests the theme detail screen: opening it from the home page, downloading and applying, a failed
 * download, a reward-gated unlock, rewards that stay tied to the item they were earned for, and
 * the progress receiver. The two detail() overloads build the activity either from a given intent
 * or by key through ThemeContentViewModelFactory.start. Both wait for a download state to exist.
 * After each test the server is stopped and the ad fill flag and both reward objects are reset,
 * since they are global.
 */
package com.bralerix.ui.theme.detail

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeFragment
import app.home.MainActivity
import com.bralerix.data.model.PageItem
import com.bralerix.data.model.ThemePageItem
import com.bralerix.ui.britenix.detail.BritenixDetailActivity
import com.bralerix.ui.detail.StickerDetailActivity
import com.bralerix.ui.themes.detail.ThemeDownloadDialog
import com.bralerix.request.PackDownloader
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.ikeyboard.theme.galaxy.butterfly.R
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
import org.robolectric.shadows.ShadowToast
import il.BritenixDetailViewModel
import pager.HomePageFragment
import placement.UnlockRewardPlacement
import placements.UnlockRewardAd
import state.ThemeDownloadState
import stickers.StickerViewModel
import themedetail.ThemeContentViewModel
import themedetail.ThemeContentViewModelFactory
import wd.AdManager
import xh.ThemeResolver
import testing.selectThisKeyboard
import testing.serveContent
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class ThemeContentActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = serveContent()

    @After
    fun stop() {
        server.stop()
        AdManager.fill = false
        UnlockRewardAd.dismiss()
        UnlockRewardPlacement.Default.loader.dismiss()
    }

    private fun detail(intent: Intent): ThemeContentActivity {
        val activity = Robolectric.buildActivity(ThemeContentActivity::class.java, intent).setup().get()
        // A non-null download state is the test's sign that the view model has loaded the item.
        waitFor { activity.viewModel.downloadState.value != null }
        return activity
    }

    private fun detail(key: String): ThemeContentActivity {
        // A bare Activity serves as the launcher, so its next started intent is the one start()
        // built.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        ThemeContentViewModelFactory.start(from, key, "test", null)
        return detail(shadowOf(from).nextStartedActivity)
    }

    private fun ThemeContentActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun aHomeThemeOpensItsDetailDownloadsAndApplies() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentById(R.id.main_container) as HomeFragment
        // Waits until the first home page fragment has an adapter holding a theme item before
        // reading it again below.
        waitFor { home.childFragmentManager.fragments.filterIsInstance<HomePageFragment>().firstOrNull()?.adapter?.items?.any { it is ThemePageItem } == true }
        val page = home.childFragmentManager.fragments.filterIsInstance<HomePageFragment>().first()
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvThemes)
        list.measure(0, 0)
        // The tall 6000 px layout makes sure the theme row, wherever it sits, gets a view holder.
        list.layout(0, 0, 1080, 6000)
        list.findViewHolderForAdapterPosition(page.adapter.items.indexOfFirst { it is ThemePageItem })!!.itemView.performClick()

        val activity = detail(shadowOf(main).nextStartedActivity)
        assertEquals("Blue Butterfly", activity.binding.tvThemeName.text)
        assertTrue(activity.viewModel.banner.value!!.endsWith("img/theme_blue.png"))
        assertEquals("1.5MB", activity.binding.tvDownloadSize.text)
        assertEquals("by Ann Lee", activity.binding.tvDesignerName.text)

        activity.click(R.id.tv_theme_download)
        waitFor { activity.binding.tvThemeApply.isShown }
        // A finished download must show 100% and leave the pack file on disk.
        assertEquals("100%", activity.binding.tvProgress.text)
        assertTrue(ThemeResolver.packFile("theme.sample.blue.butterfly").isFile)

        activity.click(R.id.tv_theme_apply)
        val tryout = shadowOf(activity).nextStartedActivity
        // Apply must start the tryout screen with type 3. Creating that screen must make the
        // downloaded theme the current one.
        assertEquals(3, tryout.getIntExtra("key_tryout_type", 0))
        Robolectric.buildActivity(TryoutKeyboardActivity::class.java, tryout).setup()
        assertEquals("theme.sample.blue.butterfly", ThemeResolver.Holder.INSTANCE.current!!.pkgName)
    }

    @Test
    fun aFailedDownloadShowsTheFailTip() {
        val activity = detail("t03")
        // The server stops only after the detail has loaded, so only the download fails. The state
        // must fall back to FREE and a failure toast must show.
        server.stop()
        activity.click(R.id.tv_theme_download)
        waitFor { ShadowToast.getTextOfLatestToast() == context.getString(R.string.download_failed) }
        assertEquals(ThemeDownloadState.FREE, activity.viewModel.downloadState.value)
    }

    @Test
    fun aLockedThemeUnlocksOnlyWithAReward() {
        val activity = detail("t02")
        assertTrue(activity.binding.viewAdUnlock.isShown)
        activity.click(R.id.view_ad_unlock)
        // With no ad fill, neither the unlock click nor a direct download() call may start the
        // download: the state stays REWARD_UNLOCK.
        activity.viewModel.download()
        assertEquals(ThemeDownloadState.REWARD_UNLOCK, activity.viewModel.downloadState.value)
        assertFalse(PackDownloader.isDownloading(activity.viewModel.downloadUrl))

        AdManager.fill = true
        activity.click(R.id.view_ad_unlock)
        // A reward must download the theme, start its tryout with name "Pink Blossom" and finish
        // the detail screen.
        UnlockRewardAd.reward()
        waitFor { activity.isFinishing }
        val tryout = shadowOf(activity).nextStartedActivity
        assertEquals("Pink Blossom", tryout.getStringExtra("name"))
        assertTrue(ThemeResolver.packFile("theme.sample.pink.blossom").isFile)
        Robolectric.buildActivity(TryoutKeyboardActivity::class.java, tryout).setup()
        assertEquals("theme.sample.pink.blossom", ThemeResolver.Holder.INSTANCE.current!!.pkgName)
    }

    @Test
    fun aRewardUnlocksOnlyTheItemItWasEarnedFor() {
        selectThisKeyboard()
        // With fill on, each unlock below is started and then dismissed without a reward: theme
        // t02, sticker s02 and Britenix b02 of type 1.
        AdManager.fill = true
        detail("t02").click(R.id.view_ad_unlock)
        UnlockRewardAd.dismiss()
        val sticker = Robolectric.buildActivity(StickerDetailActivity::class.java, StickerDetailActivity.createIntent(context, PageItem("s02", "Love Birds", null, null), "test")).setup().get()
        waitFor { sticker.findViewById<View>(R.id.tvUnlock).isShown }
        sticker.findViewById<View>(R.id.tvUnlock).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (sticker.supportFragmentManager.findFragmentByTag("UnlockDialog") as ThemeDownloadDialog).requireView().findViewById<View>(R.id.tv_dialog_action).performClick()
        UnlockRewardAd.dismiss()
        britenix("b02", 1)
        UnlockRewardPlacement.Default.loader.dismiss()

        // Only t05 and the type 2 item t02 get a reward here. The theme t02 shares that key with
        // the type 2 item but must not be unlocked.
        val earned = detail("t05")
        earned.click(R.id.view_ad_unlock)
        UnlockRewardAd.reward()
        UnlockRewardAd.dismiss()
        britenix("t02", 2)
        UnlockRewardPlacement.Default.loader.reward()
        UnlockRewardPlacement.Default.loader.dismiss()
        waitFor { earned.isFinishing }
        assertFalse(ThemeContentViewModel.UnlockedThemes.contains("t02"))
        assertFalse(StickerViewModel.UnlockedStickers.contains("s02"))
        // Britenix unlocks are stored as type, underscore, key, so "1_b02" must be absent and
        // "2_t02" present.
        assertFalse(BritenixDetailViewModel.UnlockedItems.contains("1_b02"))
        assertTrue(BritenixDetailViewModel.UnlockedItems.contains("2_t02"))
    }

    /** Opens the locked kaomoji, text art or quote [key] and taps its unlock. */
    private fun britenix(key: String, type: Int) {
        val activity = Robolectric.buildActivity(BritenixDetailActivity::class.java, BritenixDetailActivity.createIntent(context, key, type, "test")).setup().get()
        waitFor { activity.findViewById<View>(R.id.btnUnlock).isShown }
        activity.findViewById<View>(R.id.btnUnlock).performClick()
    }

    @Test
    fun theReceiverTakesOnlyItsThemesBroadcasts() {
        val activity = detail("t04")
        val broadcasts = LocalBroadcastManager.getInstance(context)
        // A progress broadcast for another theme's URL must be ignored, so the progress value
        // stays null. Only the activity's own download URL shows, as 42%.
        broadcasts.sendBroadcast(Intent(PackDownloader.ACTION_PROGRESS).putExtra("url", server.baseUrl + "theme/pack?key=t01").putExtra("progress", 50))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, activity.viewModel.downloadProgress.value)
        broadcasts.sendBroadcast(Intent(PackDownloader.ACTION_PROGRESS).putExtra("url", activity.viewModel.downloadUrl).putExtra("progress", 42))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("42%", activity.binding.tvProgress.text)
    }
}
