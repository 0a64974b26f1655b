/*
 * Fills the given container with one row per colour group. load asks the server through
 * RequestManager, with a callback that holds this presenter, and setList rebuilds the rows.
 */
package zallerio.data

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.viewholder.ColorGroupViewHolder
import com.bralerix.request.RequestManager
import com.bralerix.zallerio.model.ZalleRioEntity
import com.ikeyboard.theme.galaxy.butterfly.R

/** The keyboard's colour list: asks the content server for the colour groups and shows each. */
class ZalleRioPresenter(private val groups: ViewGroup) {
    fun load() = RequestManager.request(RequestManager.api.colorGroups(), ZalleRioListCallback(this))

    fun setList(list: List<ZalleRioEntity.ColorGroup>) {
        // Clearing first makes each list replace the last one; an empty list leaves no rows.
        groups.removeAllViews()
        list.forEach { group ->
            val view = LayoutInflater.from(groups.context).inflate(R.layout.item_color_group, groups, false)
            groups.addView(ColorGroupViewHolder(view, group.colorMap).itemView)
        }
    }
}
