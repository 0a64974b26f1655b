/*
 * Tests the sticker detail page, the sticker content page and the emoticon content page against a
 * local content server. detail() builds the detail activity and waits until its action container
 * shows, which the tests take as the point where loading is done. After each test the server is
 * stopped, the ad fill flag is cleared and UnlockRewardAd is dismissed, because both are global
 * and would leak into later tests.
 */
package com.bralerix.ui.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bralerix.data.model.KeyboardStickers
import com.bralerix.data.model.PageItem
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import com.bralerix.model.Sticker2
import com.bralerix.ui.Sticker2ContentActivity
import com.bralerix.ui.result.WallpaperResultActivity
import com.bralerix.ui.themes.detail.ThemeDownloadDialog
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
import placements.UnlockRewardAd
import recommend.RecommendFragment
import stickers.StickerViewModel
import wd.AdManager
import testing.settle
import testing.waitFor
import testing.selectThisKeyboard
import testing.serveContent

@RunWith(RobolectricTestRunner::class)
class StickerPagesTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A new server per test instance, since JUnit builds one instance per test.
     */
    private val server = serveContent()

    init {
        selectThisKeyboard()
    }

    @After
    fun stop() {
        settle()
        server.stop()
        AdManager.fill = false
        UnlockRewardAd.dismiss()
    }

    private fun detail(intent: Intent) = Robolectric.buildActivity(StickerDetailActivity::class.java, intent).setup().get().also {
        waitFor { it.findViewById<View>(R.id.actionContainer).isShown }
    }

    /**
     * isShown is true only when the view and all its ancestors are visible and attached.
     */
    private fun shown(activity: StickerDetailActivity, id: Int) = activity.findViewById<View>(id).isShown

    @Test
    fun aRecommendedStickerOpensItsPackWhichDownloadsAndApplies() {
        val result = Robolectric.buildActivity(WallpaperResultActivity::class.java).setup().get()
        val list = (result.supportFragmentManager.findFragmentById(R.id.recommend_container) as RecommendFragment).requireBinding().rvSticker
        // Waits for all 4 rows and for the first row to be bound to "Happy Cat", so the click
        // opens that pack.
        waitFor { list.adapter!!.itemCount == 4 && list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_name)?.text == "Happy Cat" }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val activity = detail(shadowOf(result).nextStartedActivity)
        assertEquals("Happy Cat", activity.findViewById<TextView>(R.id.tvTitle).text)

        activity.findViewById<View>(R.id.tvDownload).performClick()
        // Runs the looper so the download dialog fragment is committed before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is ThemeDownloadDialog })
        waitFor { shown(activity, R.id.tvApply) }
        // The download must write the pack file for s01 and register s01 as the only keyboard
        // sticker key.
        assertTrue(StickerViewModel.packFile("s01").isFile)
        assertEquals(listOf("s01"), KeyboardStickers.keys())
        activity.findViewById<View>(R.id.tvApply).performClick()
        // Apply must start the tryout screen with type 11.
        assertEquals(11, shadowOf(activity).nextStartedActivity.getIntExtra("key_tryout_type", 0))
    }

    @Test
    fun aLockedPackUnlocksOnlyWithAReward() {
        val activity = detail(StickerDetailActivity.createIntent(context, PageItem("s02", "Love Birds", null, null), "test"))
        activity.findViewById<View>(R.id.tvUnlock).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("UnlockDialog") as ThemeDownloadDialog
        val watchAd = dialog.requireView().findViewById<View>(R.id.tv_dialog_action)
        // With no ad fill the click yields no reward, so the unlock button stays.
        watchAd.performClick()
        assertTrue(shown(activity, R.id.tvUnlock))

        AdManager.fill = true
        watchAd.performClick()
        // Reward comes before dismiss, so the unlock must count and be stored in UnlockedStickers.
        UnlockRewardAd.reward()
        UnlockRewardAd.dismiss()
        waitFor { shown(activity, R.id.tvApply) }
        assertTrue(StickerViewModel.UnlockedStickers.contains("s02"))
        activity.findViewById<View>(R.id.ivShare).performClick()
        // Share must start a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        activity.findViewById<View>(R.id.ivClose).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theStickerPageShowsItsPackAndTheNetworkError() {
        val page = Robolectric.buildActivity(Sticker2ContentActivity::class.java, Sticker2ContentActivity.createIntent(context, "s01")).setup().get()
        waitFor { page.stickerAdapter.stickers.size == 5 }
        assertEquals("Happy Cat", page.binding.nameText.text)
        // A holder bound again to a sticker with no picture drops the last sticker's long press.
        val stickers = page.stickerAdapter
        // Keeps one real sticker and adds one with a null picture, so position 0 has a picture and
        // position 1 has none.
        stickers.update(stickers.stickers.take(1) + Sticker2("none", null))
        val parent = FrameLayout(page)
        val holder = stickers.onCreateViewHolder(parent, 0).also { parent.addView(it.itemView) }
        // Binding one holder to 0 and then 1 works like recycling. The long click must then go
        // unhandled, so performLongClick returns false.
        listOf(0, 1).forEach { stickers.onBindViewHolder(holder, it) }
        assertFalse(holder.itemView.performLongClick())

        // With the server down, a second page must show its error view and hide its content with
        // GONE.
        server.stop()
        val offline = Robolectric.buildActivity(Sticker2ContentActivity::class.java, Sticker2ContentActivity.createIntent(context, "s01")).setup().get()
        waitFor { offline.binding.errorView.isShown }
        assertEquals(View.GONE, offline.binding.contentView.visibility)
    }

    @Test
    fun theEmoticonPageShowsItsPackOrItsReturn() {
        val page = Robolectric.buildActivity(EmoticonContentActivity::class.java, EmoticonContentActivity.createIntent(context, "e01")).setup().get()
        waitFor { page.binding.emoticonList.adapter?.itemCount == 6 }

        // For key e99 the test expects the action view to end up GONE and disabled and the icon
        // INVISIBLE.
        val gone = Robolectric.buildActivity(EmoticonContentActivity::class.java, EmoticonContentActivity.createIntent(context, "e99")).setup().get()
        val binding = gone.binding
        waitFor { binding.actionView.visibility == View.GONE }
        assertEquals(View.INVISIBLE, binding.iconImage.visibility)
        assertEquals(false, binding.actionView.isEnabled)
    }
}
