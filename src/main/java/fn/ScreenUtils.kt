/*
 * Treats every orientation but landscape, undefined included, as portrait, reading the board's
 * context.
 */
package fn

import android.content.res.Configuration
import wg.BoardManager

object ScreenUtils {
    @JvmStatic
    fun isPortrait() = BoardManager.getContext().resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
}
