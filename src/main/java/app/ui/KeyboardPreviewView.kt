package app.ui

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** Shows the keyboard preview of an installed theme package while its page is on screen. */
class KeyboardPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /** Loads the preview picture that the theme package [packageName] ships. */
    fun set(packageName: String) {
        val resources = try {
            context.packageManager.getResourcesForApplication(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            return
        }
        val id = resources.getIdentifier("keyboard_preview_screenshot", "drawable", packageName)
        if (id != 0) setImageDrawable(resources.getDrawable(id, null))
    }

    fun onShow() = visible()

    fun onHide() = invisible()
}
