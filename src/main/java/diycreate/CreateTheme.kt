/*
 * Keeps the DIY theme being built and the pager of tabs that edit it. Each select method writes
 * one part of the shared CustomTheme2, records whether that part's pick is locked, and posts the
 * theme to themeChanged for the preview. saveTheme puts the theme, the tracker's spec and the
 * decoded pictures into DataHolder under "key_custom_theme", then starts the complete page, which
 * reads them from there.
 */
package diycreate

import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bralerix.model.CustomTheme2
import com.ikeyboard.theme.galaxy.butterfly.R
import com.quaberia.diy.theme.complete.DiyThemeCompleteActivity
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import com.quaberia.diy.theme.res.bg.model.BackgroundCurrentThemeItem
import com.quaberia.diy.theme.res.bg.model.DiyBgSelectItem
import com.quaberia.diy.theme.res.button.model.DiyButtonItem
import com.quaberia.diy.theme.res.effect.ButtonEffectItem
import com.quaberia.diy.theme.res.sound.model.TalraRelItem
import diyres.DiyResSelectListener
import diytrack.DiyThemeTracker
import effect.EffectSupport
import jj.DataHolder
import ro.LiveDataValue

/** The DIY maker's page events: its preview closes, loads, or asks to leave. */
interface CreateThemeListener {
    fun onPreviewClose()
    fun onPreviewLoaded()
    fun onExitRequest()
}

/**
 * The theme being made: each tab's pick changes it. Saving hands it, with its pictures, to the
 * complete page through DataHolder["key_custom_theme"].
 */
class CreateThemeViewModel(application: Application) : AndroidViewModel(application) {
    val theme = CustomTheme2()
    private val save = MutableLiveData<LiveDataValue<Unit>>()
    val saveEvent: LiveData<LiveDataValue<Unit>> = save
    private val changes = MutableLiveData<CustomTheme2>()

    /** The theme after each pick, for the preview. */
    val themeChanged: LiveData<CustomTheme2> = changes
    var isModified = false
        private set

    /** 0 background, 1 buttons, 2 effect, 3 sound. */
    var currentTab = 0

    fun onBackSelected(item: DiyBgSelectItem) {
        theme.backgroundPath = item.path
        // Parts are coded "0" to "3" as strings, in the same order as the numbers noted on
        // currentTab.
        changed("0", item.locked)
    }

    fun onButtonItemSelected(item: DiyButtonItem?) {
        item ?: return
        // parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException on a
        // string it cannot parse.
        theme.keyColor = Color.parseColor(item.color)
        theme.textColor = Color.parseColor(item.textColor)
        changed("1", item.locked)
    }

    fun onEffectItemSelected(item: ButtonEffectItem?) {
        // A null item clears the effect colour and counts as unlocked, so part "2" leaves
        // lockedParts.
        theme.effectColor = item?.let { Color.parseColor(it.color) }
        changed("2", item?.locked == true)
    }

    fun onSoundItemSelected(item: TalraRelItem?) {
        theme.sound = item?.sound?.name
        changed("3", item?.sound?.locked == true)
    }

    private fun changed(part: String, locked: Boolean) {
        // lockedParts tracks the current pick of each part, not its history. For example, a locked
        // background followed by a free one adds "0" and then removes it.
        if (locked) theme.lockedParts += part else theme.lockedParts -= part
        isModified = true
        // Every touched part is recorded here, and saveTheme passes buildTrackSpec() to the
        // complete page.
        DiyThemeTracker.selectedItems += part
        // The same theme object is posted each time, so observers read its current fields.
        // setValue must run on the main thread.
        changes.value = theme
    }

    /** The picture the background tab picked, or none. */
    fun loadBackground() = theme.backgroundPath?.let { path ->
        getApplication<Application>().contentResolver.openInputStream(Uri.parse(path))?.use(BitmapFactory::decodeStream)
    }

    fun saveTheme() {
        val app = getApplication<Application>()
        // The default wallpaper is decoded again on each save and travels alongside the picked
        // background.
        val defaultImage = BitmapFactory.decodeResource(app.resources, R.drawable.wallpaper_default)
        // loadBackground() decodes the picked picture synchronously on the caller's thread and
        // gives null when no background path is set.
        DataHolder.put("key_custom_theme", DiyCompleteTheme(theme, DiyThemeTracker.buildTrackSpec(), null, loadBackground(), null, defaultImage))
        save.value = LiveDataValue(Unit)
        // The activity is started from the application context rather than an activity, which
        // requires FLAG_ACTIVITY_NEW_TASK.
        app.startActivity(Intent(app, DiyThemeCompleteActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** The maker's tabs: background, buttons, effects (when supported) and sounds; each tab tells its picks to [listener], its activity. */
class CreateThemePagerAdapter(activity: FragmentActivity, listener: DiyResSelectListener) : FragmentStateAdapter(activity) {
    /**
     * This must be set before the pager creates position 0; otherwise the background tab gets no
     * current-theme entry.
     */
    var currentThemeItem: BackgroundCurrentThemeItem? = null
    val hasEffectTab = EffectSupport.isEnabled()

    override fun getItemCount() = if (hasEffectTab) 4 else 3

    /**
     * With the effect tab, positions 0 to 3 are background, buttons, effects and sound. Without
     * it, position 2 fails the second condition and falls to else, so sound sits at 2.
     */
    override fun createFragment(position: Int): Fragment = when {
        position == 0 -> BackgroundFragment.newInstance(currentThemeItem)
        position == 1 -> OptionFragment.newInstance(OptionFragment.BUTTONS)
        position == 2 && hasEffectTab -> OptionFragment.newInstance(OptionFragment.EFFECTS)
        else -> SoundFragment()
    }
}
