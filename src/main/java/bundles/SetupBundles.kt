package bundles

import extras.Extras

/** The bundle that tells the keyboard setup where it was opened from. */
fun createSetupBundle(source: String, from: String) = Extras.of(source, from)
