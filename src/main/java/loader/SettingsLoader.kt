package loader

import com.bralerix.ui.SettingsActivity

/** The keyboard's settings, which its settings page shows; they are read from the app's storage. */
object SettingsLoader {
    fun isLoaded() = runCatching { SettingsActivity.prefs().all }.isSuccess
}
