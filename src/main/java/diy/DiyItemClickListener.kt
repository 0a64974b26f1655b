package diy

import android.view.View
import com.bralerix.data.model.Item

/** Hands the tapped background [item] to the adapter's listener. */
class DiyItemClickListener(private val adapter: DiyBackgroundAdapter, private val item: Item, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.onItemClick?.invoke(item)
    }
}
