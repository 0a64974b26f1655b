package extras

import android.os.Bundle
import androidx.core.os.bundleOf

/** The bundle that tells the keyboard setup where it was opened from. */
object Extras {
    fun of(source: String, from: String) = bundleOf("source" to source, "activate_source" to from)
}

/** The source a screen was opened from, as its arguments carry it. */
object SourceExtras {
    fun getSource(arguments: Bundle): String? = arguments.getString("key_source")
}
