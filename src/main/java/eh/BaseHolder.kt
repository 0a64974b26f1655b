package eh

import android.view.View

/** A toolbar entry: its view, reached through [container], bound to data and released. */
abstract class BaseHolder {
    lateinit var view: View
    lateinit var container: EntryView

    fun attach(entryView: View) = apply {
        view = entryView
        container = EntryView(entryView)
    }

    abstract fun onBind(data: Any?)

    open fun onRelease() {}
}

/** A view of a toolbar entry, and the views found in it; [view] is null when none has the id. */
class EntryView(@JvmField val view: View?) {
    fun findItem(id: Int) = EntryView(view?.findViewById(id))

    fun setClickListener(listener: View.OnClickListener?) = view?.setOnClickListener(listener)

    fun setVisibility(visibility: Int) {
        view?.visibility = visibility
    }

    fun getContext() = view!!.context

    fun addView(child: View) = (view as android.view.ViewGroup).addView(child)
}
