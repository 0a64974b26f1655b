package theme

/** The keyboard's themes under the name the DIY maker uses. */
object ThemeManager {
    object Holder {
        val instance get() = xh.ThemeResolver.Holder.INSTANCE
    }
}
