package ih

import com.bralerix.inputmethod.keyboard.ui.model.EntryModel
import eh.BaseHolder

/** A toolbar entry bound to its [EntryModel]; [span] is the toolbar cells it takes. */
abstract class BaseEntry(@JvmField val span: Int) : BaseHolder() {
    abstract fun bind(model: EntryModel)

    override fun onBind(data: Any?) = bind(data as EntryModel)
}
