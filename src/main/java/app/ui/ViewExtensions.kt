package app.ui

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.show() = visible()

fun View.hide() = gone()

object ViewUtils {
    fun gone(view: View) = view.gone()

    fun visible(view: View) = view.visible()

    /**
     * Maps a looping banner's adapter position to a data index. With two extra positions the
     * first shows the last item and the last shows the first; otherwise positions wrap around.
     */
    fun mapPosition(twoExtra: Boolean, position: Int, dataSize: Int): Int {
        if (dataSize == 0) return 0
        return if (twoExtra) (position - 1 + dataSize) % dataSize else position % dataSize
    }
}
