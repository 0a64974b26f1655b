/*
 * Robolectric tests that run the theme maker from start to finish. They cover the home screen's
 * floating button through the message page into the maker, picking rows on each tab, the live
 * preview, cropping a gallery photo into the background, and saving a locked theme after a
 * rewarded ad before applying it. Launches are followed by reading the next intent the launching
 * activity started, so `open` must come right after the click that starts the activity. Each test
 * instance starts its own content server, and `stop` tears it down and resets the ad state, which
 * lives outside the instance.
 */
package com.quaberia.diy

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeFragment
import app.home.MainActivity
import app.home.MessageDetailActivity
import com.bralerix.themecreator.DiyThemeSaveActivity
import com.bralerix.themecreator.crop.ImageCropActivity
import com.bralerix.plugin.track.TrackSpec
import com.ikeyboard.theme.galaxy.butterfly.R
import com.quaberia.diy.theme.complete.DiyThemeCompleteActivity
import com.quaberia.diy.theme.create.CreateThemeActivity
import com.quaberia.diy.theme.res.bg.model.DiyBgSelectItem
import com.quaberia.diy.theme.res.sound.model.Sound
import com.quaberia.diy.theme.res.sound.model.TalraRelItem
import diycreate.SoundFragment
import diypreview.DiyPreviewFragment
import lk.DiyThemeIntentParser
import mi.AdPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import soundholder.TalraRelViewHolder
import wd.AdManager
import xh.ThemeResolver
import java.io.File
import java.time.Duration
import testing.serveContent
import testing.waitFor
import testing.selectThisKeyboard

@RunWith(RobolectricTestRunner::class)
class DiyMakerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Started as each test instance is built; its baseUrl supplies the image URLs below, and
     * `stop` must shut it down after every test.
     */
    private val server = serveContent()

    @After
    fun stop() {
        server.stop()
        // The ad fill flag and presenter are not part of the test instance, so they would carry
        // over from the reward test unless reset here.
        AdManager.fill = false
        AdPresenter.dismiss()
    }

    private fun <A : Activity> open(from: Activity, type: Class<A>): A {
        // `nextStartedActivity` consumes the intent, so each call takes the next launch; with no
        // launch the `!!` below fails.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // Building from the very intent that was started lets the new activity see the extras its
        // caller put in.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Opens the maker directly with an empty TrackSpec, skipping the home and message pages.
     */
    private fun maker() = Robolectric.buildActivity(CreateThemeActivity::class.java, CreateThemeActivity.createIntent(context, TrackSpec())).setup().get()

    /** Taps row [index] of the maker's tab [position] once its list holds more than [index] rows. */
    private fun tap(maker: CreateThemeActivity, position: Int, index: Int) {
        // Selecting the page makes the pager create that tab's fragment, which is then found under
        // the tag "f" followed by the position.
        maker.binding.viewPager.currentItem = position
        waitFor { maker.supportFragmentManager.findFragmentByTag("f$position")?.view != null }
        val list = maker.supportFragmentManager.findFragmentByTag("f$position")!!.requireView().findViewById<RecyclerView>(R.id.recyclerList)
        waitFor { list.adapter!!.itemCount > index }
        // Measuring and laying out by hand at 1080 by 2000 makes the list create holders for the
        // rows that fit, so `index` must fall inside that area or the `!!` fails.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    @Test
    fun theDiyButtonLeadsToTheMakerWhosePicksDrawThePreviewAndAskBeforeLeaving() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (main.supportFragmentManager.findFragmentById(R.id.main_container) as HomeFragment).binding.diyFloatAction.performClick()
        // The floating button must have started the message page and not some other screen; `open`
        // asserts the class.
        val message = open(main, MessageDetailActivity::class.java)
        message.findViewById<View>(R.id.btnCreateTheme).performClick()
        val maker = open(message, CreateThemeActivity::class.java)
        // The picks on each tab write into this theme object, so it is read directly for the
        // assertions below.
        val theme = maker.getViewModel().theme
        // Row 4 of the background tab fills the background path later, hence the wait instead of
        // an immediate check.
        tap(maker, 0, 4)
        waitFor { theme.backgroundPath != null }
        tap(maker, 1, 0)
        assertEquals(Color.parseColor("#886A3DE8"), theme.keyColor)
        tap(maker, 2, 0)
        tap(maker, 3, 0)
        // Row 0 of tab 3 picks the sound named Bubble.
        assertEquals("Bubble", theme.sound)
        // A holder bound anew to a bundled sound keeps its icon when the last sound's preview arrives.
        val sounds = (maker.supportFragmentManager.findFragmentByTag("f3") as SoundFragment).adapter
        // Two more sounds are appended: the second to last has an image URL on the test server,
        // and the last has none.
        sounds.items += listOf(Sound(5, "Late", server.baseUrl + "img/theme_purple.png?late", null, null, false), Sound(1, "Click", null, null, null, false)).map(::TalraRelItem)
        // This holder is made outside the list, with a plain FrameLayout as parent, so the list
        // itself never rebinds it.
        val holder = sounds.onCreateViewHolder(FrameLayout(maker), 0) as TalraRelViewHolder
        val size = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY)
        // A fixed 100 by 100 size gives the image view real bounds before it is bound.
        holder.itemView.run { measure(size, size); layout(0, 0, 100, 100) }
        // The holder is first bound to the server-backed sound, which starts its image load, then
        // rebound to the last sound; the late image must not replace the second bind's icon.
        sounds.onBindViewHolder(holder, sounds.items.size - 2)
        sounds.onBindViewHolder(holder, sounds.items.size - 1)
        // Captured right after the second bind; the check below compares identity, not equality.
        val icon = holder.binding.ivContent.drawable
        // A real second lets the network load finish, and idling the looper then applies any
        // result it posted before the check.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(icon === holder.binding.ivContent.drawable)

        maker.binding.fbPreview.performClick()
        // `single()` fails unless the preview click added exactly one preview fragment.
        val keyboard = maker.supportFragmentManager.fragments.filterIsInstance<DiyPreviewFragment>().single().keyboardView
        assertTrue(keyboard.kbBackground != null)
        // The preview keyboard's effect colour must come from one of the picks made above.
        assertEquals(Color.parseColor("#E83D9A"), keyboard.effectColor)
        // The preview is closed through the maker's own callback and the looper idled, so the
        // close settles before back is pressed.
        maker.onPreviewClose()
        shadowOf(Looper.getMainLooper()).idle()
        maker.binding.ivBack.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Back with edits made must show the dialog tagged ExitDialog and leave the maker running.
        assertTrue(maker.supportFragmentManager.findFragmentByTag("ExitDialog") != null)
        assertTrue(!maker.isFinishing)
    }

    @Test
    fun aGalleryPhotoIsCroppedIntoTheBackground() {
        // The media permission is granted up front so the gallery row can go on to launch the
        // picker.
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val maker = maker()
        tap(maker, 0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // The picker is started for a result, and its intent is kept so the reply can be routed
        // back to that same request.
        val pick = shadowOf(maker).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // A real 300 by 100 PNG in the cache dir gives the crop screen an image it can decode.
        val photo = File(context.cacheDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Returning RESULT_OK with the file Uri makes the maker start the crop screen for a
        // result, which is read next.
        shadowOf(maker).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val cropIntent = shadowOf(maker).nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(ImageCropActivity::class.java, cropIntent).setup().get()
        // The image reaches the crop view later, so applying before it arrives would crop nothing.
        waitFor { crop.binding.cropView.drawable != null }
        crop.binding.btnApply.performClick()
        waitFor { crop.isFinishing }
        // Apply finishes the crop screen, and its result intent goes back to the maker against the
        // crop request.
        val cropped = shadowOf(crop).resultIntent
        shadowOf(maker).receiveResult(cropIntent, Activity.RESULT_OK, cropped)
        // The theme keeps the cropped Uri in string form as its background path.
        assertEquals(cropped.data.toString(), maker.getViewModel().theme.backgroundPath)
        assertTrue(maker.getViewModel().loadBackground() != null)
    }

    @Test
    fun aLockedPartIsSavedOnlyAfterARewardAndTheSavedThemeAppliesAsCurrent() {
        val maker = maker()
        // A locked background pick with no image marks the theme as needing an unlock before it
        // can be saved.
        maker.getViewModel().onBackSelected(DiyBgSelectItem(null, locked = true))
        maker.binding.tvSave.performClick()
        val complete = open(maker, DiyThemeCompleteActivity::class.java)
        val action = complete.binding.btnAction
        waitFor { action.isShown }
        action.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // For a locked theme, the action tap opens the dialog tagged DownloadDialog holding the
        // watch-ad button.
        val watchAd = complete.supportFragmentManager.findFragmentByTag("DownloadDialog")!!.requireView().findViewById<View>(R.id.btnWatchAd)
        watchAd.performClick()
        // With fill off, no ad is shown: the button stays and nothing starts.
        assertTrue(watchAd.isShown)
        assertTrue(shadowOf(complete).nextStartedActivity == null)

        AdManager.fill = true
        watchAd.performClick()
        // The reward is reported before dismissal, as it would be for an ad watched to the end.
        AdPresenter.reward()
        AdPresenter.dismiss()
        // After the reward, the dialog goes away and the action button is shown again.
        waitFor { action.isShown && complete.supportFragmentManager.findFragmentByTag("DownloadDialog") == null }
        action.performClick()
        // The second action tap saves, finishes the complete page and starts the save screen.
        waitFor { complete.isFinishing }
        val saved = open(complete, DiyThemeSaveActivity::class.java)

        selectThisKeyboard()
        saved.binding.tvDiyThemeSaveApply.performClick()
        // Applying must make current the theme whose package name the save screen received in its
        // intent.
        assertEquals(saved.intent.getStringExtra(DiyThemeIntentParser.EXTRA_PACKAGE), ThemeResolver.Holder.INSTANCE.current?.pkgName)
    }

    @Test
    fun aLockedPartPickedAfterGoingBackFromTheCompletePageStaysLocked() {
        val maker = maker()
        // A first save with nothing locked, then back from the complete page to the maker.
        maker.binding.tvSave.performClick()
        val free = open(maker, DiyThemeCompleteActivity::class.java)
        waitFor { free.binding.btnAction.isShown }
        free.onBackPressedDispatcher.onBackPressed()
        // The lock is picked only after coming back, so it must count even though the first save
        // was free.
        maker.getViewModel().onBackSelected(DiyBgSelectItem(null, locked = true))
        // Moves the main looper clock one second ahead so delayed work from the return runs before
        // saving again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        maker.binding.tvSave.performClick()
        val complete = open(maker, DiyThemeCompleteActivity::class.java)
        waitFor { complete.binding.btnAction.isShown }
        // The label stays custom_save, the same as the first free save showed.
        assertEquals(context.getString(R.string.custom_save), complete.binding.btnAction.text)
        complete.binding.btnAction.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The action still asks for an ad, so the lock picked later took effect.
        assertTrue(complete.supportFragmentManager.findFragmentByTag("DownloadDialog")!!.requireView().findViewById<View>(R.id.btnWatchAd).isShown)
    }
}
