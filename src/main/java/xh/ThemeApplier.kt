package xh

/** The keyboard's themes under the name the saved-theme page uses to apply one. */
object ThemeApplier {
    object Holder {
        val instance get() = ThemeResolver.Holder.INSTANCE
    }
}
