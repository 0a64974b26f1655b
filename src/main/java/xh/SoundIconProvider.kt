package xh

import android.graphics.drawable.Drawable

/** A keyboard theme: its package name, the name the keyboard shows, and its pictures by name. */
abstract class SoundIconProvider(val pkgName: String?, val kbName: String?) {
    abstract fun getDrawable(name: String): Drawable?

    /** The theme's colour [key], or null when it names none. */
    open fun getColor(key: String): Int? = null

    /** The icon of the theme's key sound. */
    fun getIconDrawable() = getDrawable("sound_icon")
}
