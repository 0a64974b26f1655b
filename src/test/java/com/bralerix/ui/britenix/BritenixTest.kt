/*
 * Tests the Britenix detail page, the preview popup with its unlock sheet, and the recommended
 * text arts on the wallpaper result page. Every test runs against a local ContentServer. serve()
 * swaps in a server and points the app at its base URL, so a test can stop one server and start
 * another to go from offline to online. After each test, settle() runs first, then the current
 * server is stopped and the ad fill flag and reward loader are reset, because both are global
 * state.
 */
package com.bralerix.ui.britenix

import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.britenix.BritenixPreviewDialog
import app.unlock.UnlockDialogFragment
import com.bralerix.ui.britenix.detail.BritenixDetailActivity
import com.bralerix.ui.result.WallpaperResultActivity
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
import placement.UnlockRewardPlacement
import recommend.RecommendFragment
import wd.AdManager
import wi.ActivityBritenixDetailBinding
import testing.settle
import testing.waitFor
import testing.pointAt
import testing.selectThisKeyboard

@RunWith(RobolectricTestRunner::class)
class BritenixTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Kept in a var because serve() replaces it, and stop() must shut down whichever server is
     * current.
     */
    private var server = ContentServer().start()

    init {
        serve(server)
        // Runs for each test, since JUnit creates a new instance per test method.
        selectThisKeyboard()
    }

    private fun serve(server: ContentServer) {
        this.server = server
        pointAt(server.baseUrl)
    }

    @After
    fun stop() {
        settle()
        server.stop()
        AdManager.fill = false
        UnlockRewardPlacement.Default.loader.dismiss()
    }

    /** Lays [list] out and taps its row [position]. */
    private fun tap(list: RecyclerView, position: Int) {
        // Measuring and laying out at 1080x2000 makes the RecyclerView create holders. Without
        // this, findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun sheet(activity: FragmentActivity): View {
        // Runs pending fragment transactions so the sheet exists before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentByTag("UnlockSheetFragment") as UnlockDialogFragment).requireView()
    }

    @Test
    fun theDetailPageRetriesLoadsDownloadsAndTriesWithTheGroupKey() {
        // Stopping the server first makes the first load fail, so the error view appears. Clicking
        // it after a new server starts must retry and load the 6 resources.
        server.stop()
        val controller = Robolectric.buildActivity(BritenixDetailActivity::class.java, BritenixDetailActivity.createIntent(context, "b01", 1, "test")).setup()
        val activity = controller.get()
        val binding = ActivityBritenixDetailBinding(activity.findViewById<View>(R.id.flContentLayout).rootView)
        waitFor { binding.viewDetailStatus.errorView.isShown }
        serve(ContentServer().start())
        binding.viewDetailStatus.errorView.performClick()
        waitFor { binding.rvResList.adapter!!.itemCount == 6 }
        assertEquals("Cute Cats", binding.tvResTitle.text)
        // A new intent reloads the item but handles each event once.
        controller.newIntent(activity.intent)
        waitFor { binding.flContentLayout.isShown }
        // Clears the log so the next check sees only events from this download. Exactly one start
        // and one complete are expected, even after the extra intent.
        g2.Analytics.events.clear()

        binding.btnDownload.performClick()
        waitFor { binding.btnApply.isShown }
        assertEquals(listOf("britenix_download/start", "britenix_download/complete"), g2.Analytics.events.filter { it.startsWith("britenix_download") })
        binding.btnApply.performClick()
        val tryout = shadowOf(activity).nextStartedActivity
        // The tryout screen must get type 16 and the item's group key "cats".
        assertEquals(16, tryout.getIntExtra("key_tryout_type", 0))
        assertEquals("cats", tryout.getStringExtra("extra_britenix_group_key"))
    }

    @Test
    fun aLockedTextArtStaysLockedUntilARewardThenDownloadsAndTries() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val popup = BritenixPreviewDialog().apply { arguments = bundleOf("res_key" to "t02", "res_type" to 2) }
        popup.showSafely(host.supportFragmentManager, "preview")
        val list = { popup.requireView().findViewById<RecyclerView>(R.id.rvResList) }
        waitFor { popup.view != null && list().adapter!!.itemCount == 2 }
        tap(list(), 0)
        val unlockAd = sheet(host).findViewById<View>(R.id.btnUnlockAd)
        // AdManager.fill is still false, so no ad can fill and the unlock button stays on screen.
        unlockAd.performClick()
        assertTrue(unlockAd.isShown)

        AdManager.fill = true
        unlockAd.performClick()
        // Reports a reward through the shared loader, which must unlock the item and let the sheet
        // move on to its apply button.
        UnlockRewardPlacement.Default.loader.reward()
        val apply = sheet(host).findViewById<View>(R.id.btnApply)
        waitFor { apply.isShown }
        apply.performClick()
        assertEquals("butterfly", shadowOf(host).nextStartedActivity.getStringExtra("extra_britenix_group_key"))
        shadowOf(Looper.getMainLooper()).idle()
        // After apply and a looper pass, the unlock sheet must be removed.
        assertEquals(null, host.supportFragmentManager.findFragmentByTag("UnlockSheetFragment"))
    }

    @Test
    fun aRecommendedTextArtOpensThePopupWhoseSheetShowsTheDownload() {
        val result = Robolectric.buildActivity(WallpaperResultActivity::class.java).setup().get()
        val recommend = result.supportFragmentManager.findFragmentById(R.id.recommend_container) as RecommendFragment
        val textArts = recommend.requireBinding().rvTextArt
        // Waits until the first row is bound with its name view, so the tap lands on real content.
        waitFor { textArts.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.tv_name) != null }
        tap(textArts, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val popup = recommend.childFragmentManager.findFragmentByTag("preview") as BritenixPreviewDialog
        val list = { popup.requireView().findViewById<RecyclerView>(R.id.rvResList) }
        waitFor { list().adapter!!.itemCount == 3 }
        tap(list(), 0)
        val progress = sheet(result).findViewById<android.widget.ProgressBar>(R.id.progressDownload)
        // Calls sheet() again on each check, so the sheet is looked up afresh until the download
        // reaches 100 and apply shows.
        waitFor { progress.progress == 100 && sheet(result).findViewById<View>(R.id.btnApply).isShown }
    }
}
