/*
 * Opens the keyboard tryout screen for a named theme, then finishes this detail activity so it
 * leaves the back stack. The locked flag is true only when the intent's category extra equals the
 * for-you category title. Null or blank names do nothing.
 */
package theme.detail.callbacks

import android.content.Intent
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.bralerix.ui.theme.detail.ThemeContentActivity

class ThemeTryNavigator(
    private val activity: ThemeContentActivity
) : Function1<String?, Unit> {
    override fun invoke(resourceName: String?) {
        if (!resourceName.isNullOrBlank()) {
            val isForYou = activity.intent.getStringExtra("key_category_name") ==
                activity.getString(R.string.title_category_foryou)
            activity.startActivity(
                Intent(activity, TryoutKeyboardActivity::class.java).apply {
                    putExtra("type", "theme")
                    putExtra("name", resourceName)
                    putExtra("key_locked", isForYou)
                    putExtra("index", -1)
                }
            )
            activity.finish()
        }
    }
}
