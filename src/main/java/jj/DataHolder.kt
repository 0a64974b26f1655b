package jj

/** Hands large objects (a theme with its pictures) from one page to the next, in memory. */
object DataHolder {
    private val values = HashMap<String, Any?>()

    fun put(key: String, value: Any?) {
        values[key] = value
    }

    fun get(key: String): Any? = values[key]
}
