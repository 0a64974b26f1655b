package input

import com.bralerix.plugin.manager.App
import xh.ThemeResolver

/** The keyboard's input state: the values of the theme it draws, its package name. */
class InputState private constructor() {
    val themeValues: Any? get() = ThemeResolver.Holder.INSTANCE.current?.pkgName ?: App.getContext().packageName

    companion object {
        @JvmField
        val INSTANCE = InputState()
    }
}
