package eq

import android.content.res.Resources
import helpers.ResourceUtils

/** The wallpaper that ships with the app. */
object b0_2 {
    @JvmStatic
    fun y(res: Resources) = ResourceUtils.getResourceUri(res)
}
