/*
 * On click, removes a clipboard row from the holder's list and from the clipboard manager, updates
 * the adapter and the empty view, then reports the delete.
 */
package app.keyboard.menu

import android.view.View
import com.bralerix.event.app.EventReporter

/** Deletes one clipboard row from the page's list and from the keyboard's clipboard history. */
class ClipboardDeleteClickListener(
    private val adapter: ClipboardListHolder.ClipboardAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val holder = adapter.holder
        // The position is fixed when the listener is made; a position past the list's end does
        // nothing.
        val item = holder.items?.getOrNull(position) ?: return
        holder.items.removeAt(position)
        holder.clipboardManager.deleteItem(item)
        adapter.notifyItemRemoved(position)
        // Rebinds the rows after the gap, whose positions each dropped by one. For example,
        // removing 2 of 5 leaves 4 rows and rebinds positions 2 and 3.
        adapter.notifyItemRangeChanged(position, holder.items.size - position)
        holder.updateEmptyView()
        EventReporter.report("copy_paste_tip", "delete", "click", null, null)
    }
}
