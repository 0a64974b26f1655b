package xh

import ai.GravityConfig
import android.graphics.drawable.Drawable

/** A keyboard theme: its package name, the name the keyboard shows, and its pictures by name. */
abstract class SoundIconProvider(val pkgName: String?, val kbName: String?) {
    abstract fun getDrawable(name: String): Drawable?

    /** The theme's colour [key], or null when it names none. */
    open fun getColor(key: String): Int? = null

    /** The icons that fall about the keyboard with the device's tilt; none by default. */
    open fun getGravityIcons(): Iterable<GravityConfig.Item> = emptyList()

    /** The icon of the theme's key sound. */
    fun getIconDrawable() = getDrawable("sound_icon")
}
