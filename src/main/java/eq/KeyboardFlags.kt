package eq

object KeyboardFlags {
    /** True while the keyboard ignores its toolbar; nothing in this app blocks it. */
    @JvmField
    var inputBlocked = false
}
