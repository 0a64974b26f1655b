package extras

import androidx.core.os.bundleOf

/** The bundle that tells the keyboard setup where it was opened from. */
object Extras {
    fun of(source: String, from: String) = bundleOf("source" to source, "activate_source" to from)
}
