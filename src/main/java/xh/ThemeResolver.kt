package xh

import android.content.Context
import com.bralerix.model.ThemeInfo
import com.bralerix.plugin.manager.App
import com.bralerix.ui.themes.detail.ThemeDetailHelper
import zh.ThemeSource
import java.io.File

/**
 * The keyboard's themes: the packs downloaded into the app's files, and the current one, whose
 * package name the app's settings keep.
 */
class ThemeResolver {
    private val skins = ArrayList<ThemeSource>()

    /** The theme the keyboard shows; null while that is the app's own. */
    val current: SoundIconProvider?
        get() {
            val pkgName = App.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString(ThemeDetailHelper.KEY_THEME_PACKAGE, null)
            return skins.find { it.pkgName == pkgName }
        }

    /** The current theme's key sound icon comes from the theme itself. */
    val soundIconProvider get() = current

    fun getSkins(): List<ThemeSource> = skins

    /** The current theme's picture [name]; null with the app's own theme. */
    fun getDrawable(name: String) = current?.getDrawable(name)

    /** Makes [theme] the keyboard's current theme. */
    fun applyTheme(theme: ThemeInfo) = ThemeDetailHelper.prepare(theme.pkgName)

    fun isDownloaded(pkgName: String?) = pkgName != null && packFile(pkgName).isFile

    /** Reads the downloaded packs again; a pack that cannot be read is left out. */
    fun reload() {
        skins.clear()
        packsDir().listFiles { file -> file.name.endsWith(".zip") }?.sorted()?.forEach { file ->
            runCatching { ThemeSource.read(file) }.onSuccess { skins += it }
        }
    }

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
