package xh

/** Tells its listeners when the keyboard's theme, or the list of themes, changes. */
interface ThemeChangeListenerRegistry {
    fun addThemeChangeListener(listener: ThemeChangeListener)

    interface ThemeChangeListener {
        fun onThemeChanged()
    }
}
