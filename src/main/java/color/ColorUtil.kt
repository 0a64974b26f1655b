/*
 * Colour helpers: one sets a colour's alpha, and one paints an icon's shape in a single colour.
 */
package color

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.core.graphics.ColorUtils

object ColorUtil {
    /** [color] with the alpha [alpha] (0 to 255). */
    fun colorRGB(alpha: Int, color: Int) = ColorUtils.setAlphaComponent(color, alpha)

    /** [icon]'s shape painted in [color]. */
    fun tintedBitmap(res: Resources, icon: Bitmap?, color: Int): Bitmap {
        // A null icon becomes a 1 by 1 transparent bitmap, so the result is 1 by 1 and transparent
        // too.
        val source = icon ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val tinted = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        // SRC_IN keeps each pixel's alpha from the icon and takes its colour from color, so
        // transparent areas stay clear. A new bitmap is returned, and the icon itself is left
        // untouched.
        Canvas(tinted).drawBitmap(source, 0f, 0f, Paint().apply { colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) })
        return tinted
    }
}
