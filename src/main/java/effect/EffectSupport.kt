package effect

/** Whether the maker offers key effects: they are drawn by the app's own keyboard preview, always. */
object EffectSupport {
    fun isEnabled() = true
}
