/*
 * Asks the keyboard mode manager's shared instance whether the keyboard is floating; @JvmStatic
 * lets Java call it directly.
 */
package app.ui

import tf.KeyboardModeManager

object FloatModeUtils {
    @JvmStatic
    fun isFloating() = KeyboardModeManager.getInstance().isFloating()
}
