package xh

import android.content.Context
import androidx.core.content.ContextCompat
import com.bralerix.model.ThemeInfo
import com.bralerix.plugin.manager.App
import com.bralerix.ui.themes.detail.ThemeDetailHelper
import com.ikeyboard.theme.galaxy.butterfly.R
import zh.ThemeSource
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The keyboard's themes: the packs downloaded into the app's files (the skins), the DIY themes
 * saved as packs (the customized themes), and the current one, whose package name the app's
 * settings keep. The app ships no local or shared themes of its own, so those lists stay empty.
 */
class ThemeResolver : ThemeChangeListenerRegistry {
    private var skins = ArrayList<ThemeSource>()

    @JvmField
    var customizedThemes = ArrayList<SoundIconProvider>()

    @JvmField
    var localThemes = ArrayList<SoundIconProvider>()

    @JvmField
    var sharedThemes = ArrayList<SoundIconProvider>()

    private val listeners = CopyOnWriteArrayList<ThemeChangeListenerRegistry.ThemeChangeListener>()

    /** The theme the keyboard shows; null while that is the app's own. */
    val current: SoundIconProvider?
        get() {
            val pkgName = prefs().getString(ThemeDetailHelper.KEY_THEME_PACKAGE, null)
            return (skins + customizedThemes).find { it.pkgName == pkgName }
        }

    fun getSkins(): List<ThemeSource> = skins

    /** The current theme's picture [name]; null with the app's own theme. */
    fun getDrawable(name: String) = current?.getDrawable(name)

    /** The colour [key] picked for the keyboard, else the current theme's; the app's own theme has its suggestion colour. */
    fun getThemeColor(key: String, def: Int): Int = prefs().getInt("color_$key", 0).takeIf { it != 0 } ?: current?.getColor(key)
        ?: if (key == "colorSuggested") ContextCompat.getColor(App.getContext(), R.color.keyboard_suggested) else def

    /** Makes [color] the keyboard's colour [key], over the theme's. */
    fun setColor(key: String, color: Int) {
        prefs().edit().putInt("color_$key", color).apply()
        notifyThemeChanged()
    }

    private fun prefs() = App.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE)

    /** Makes [theme] the keyboard's current theme. */
    fun applyTheme(theme: ThemeInfo) = ThemeDetailHelper.prepare(theme.pkgName)

    fun isDownloaded(pkgName: String?) = pkgName != null && packFile(pkgName).isFile

    /** Reads the downloaded packs again; a pack that cannot be read is left out. */
    fun reload() {
        val packs = packsDir().listFiles { file -> file.name.endsWith(".zip") }?.sorted().orEmpty()
            .mapNotNull { runCatching { ThemeSource.read(it) }.getOrNull() }
        val (diy, downloaded) = packs.partition { it.pkgName.orEmpty().startsWith("diy_") }
        skins = ArrayList(downloaded)
        customizedThemes = ArrayList(diy)
    }

    /** Reads the packs again and tells the listeners when the themes are not the ones before. */
    fun loadThemes(callback: Runnable?) {
        val before = (skins + customizedThemes).map { it.pkgName }
        reload()
        if ((skins + customizedThemes).map { it.pkgName } != before) notifyThemeChanged()
        callback?.run()
    }

    override fun addThemeChangeListener(listener: ThemeChangeListenerRegistry.ThemeChangeListener) {
        listeners += listener
    }

    fun notifyThemeChanged() = listeners.forEach { it.onThemeChanged() }

    class Holder {
        companion object {
            @JvmField
            val INSTANCE = ThemeResolver().apply { reload() }
        }
    }

    companion object {
        fun packsDir() = File(App.getContext().filesDir, "themes")

        fun packFile(pkgName: String) = File(packsDir(), "$pkgName.zip")
    }
}
