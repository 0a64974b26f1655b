package ak

import android.app.SearchManager
import android.content.Intent
import com.android.inputmethod.latin.LatinIME

object ToolbarActions {
    /** Searches the web for the text before the cursor in the field the keyboard types into. */
    @JvmStatic
    fun onSearchClick() {
        val ime = LatinIME.instance ?: return
        val query = ime.currentInputConnection?.getTextBeforeCursor(100, 0)?.toString().orEmpty()
        ime.startActivity(Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, query).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
