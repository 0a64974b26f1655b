/*
 * Reads and writes the keyboard's split and one-hand layout flags in the settings page's shared
 * preferences, where both are false until set, and reports landscape from the board context's
 * current configuration. Writes use apply, so they are saved asynchronously.
 */
package pg

import android.content.res.Configuration
import com.bralerix.ui.SettingsActivity
import wg.BoardManager

/** The keyboard's layout settings, kept with the keyboard's own settings page. */
class SettingsService {
    fun isSplitMode() = SettingsActivity.prefs().getBoolean(SettingsActivity.KEY_SPLIT, false)

    fun setSplitMode(split: Boolean) = SettingsActivity.prefs().edit().putBoolean(SettingsActivity.KEY_SPLIT, split).apply()

    companion object {
        @JvmStatic
        fun isLandscape() = BoardManager.getContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        @JvmStatic
        fun isOneHandMode() = SettingsActivity.prefs().getBoolean(SettingsActivity.KEY_ONE_HAND, false)

        @JvmStatic
        fun setOneHandMode(oneHand: Boolean) =
            SettingsActivity.prefs().edit().putBoolean(SettingsActivity.KEY_ONE_HAND, oneHand).apply()
    }
}
