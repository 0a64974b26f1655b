package themes

/** The keyboard's themes under the name the sound list uses. */
object AnalyticsTracker {
    object Holder {
        val themeResolver get() = xh.ThemeResolver.Holder.INSTANCE
    }
}
