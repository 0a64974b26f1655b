package guide

import extras.Extras

/** The keyboard setup's bundle, naming the theme it was opened for. */
object GuideBundle {
    fun create(source: String, pkg: String, kbName: String, step: String, from: String) =
        Extras.of(source, from).apply {
            putString("key", pkg)
            putString("name", kbName)
            putString("step", step)
        }
}
