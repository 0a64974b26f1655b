package al

import extras.Extras

/** The bundle that tells the keyboard setup where it was opened from. */
object BundleHelper {
    fun createBundle(type: String, from: String) = Extras.of(type, from)
}
