/*
 * Shows a non-empty list in the emoticon list view through a new EmoticonAdapter and gives its
 * container a gray rounded background.
 */
package app.emoticon

import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import adapter.EmoticonAdapter
import java.util.ArrayList

class EmoticonListBinder(private val activity: EmoticonContentActivity):(ArrayList<*>?) -> Unit{
    override fun invoke(data: ArrayList<*>?) {
        // Null or empty data changes nothing, so the container keeps its old background and
        // adapter.
        if (data != null && !data.isEmpty()) {
            activity.binding.listContainer.setBackgroundResource(R.drawable.bg_gray_corners_12dp)
            val emoticonAdapter = EmoticonAdapter(activity, data)
            activity.binding.emoticonList.setAdapter(emoticonAdapter)
        }
    }
}
