package source

import extras.Extras

/** The bundle that tells the keyboard setup where it was opened from. */
object SourceInfo {
    fun create(type: String, from: String) = Extras.of(type, from)
}
