package tf

import com.bralerix.ui.SettingsActivity
import wg.BoardManager

/** Turns the floating keyboard on or off; the keyboard's settings keep it. */
class KeyboardModeManager private constructor() {
    fun isFloating() = SettingsActivity.prefs().getBoolean(KEY_FLOAT, false)

    fun setFloating(floating: Boolean) {
        SettingsActivity.prefs().edit().putBoolean(KEY_FLOAT, floating).apply()
        BoardManager.getBoardContainer()?.refresh()
    }

    companion object {
        const val KEY_FLOAT = "float_mode"
        private val instance = KeyboardModeManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
