package app.keyboard.menu

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.latin.LatinIME
import ke.AppConfig
import sticker.ThemeAdapter

/** The theme list's row of downloaded themes. */
class MyThemeAdapter(holder: ThemeListHolder, items: ArrayList<*>, keyboard: LatinIME?) :
    ThemeAdapter(holder, items, keyboard, "my_theme")

/** The theme list's row of DIY themes. */
class CustomThemeAdapter(holder: ThemeListHolder, items: ArrayList<*>, keyboard: LatinIME?) :
    ThemeAdapter(holder, items, keyboard, "custom_theme")

/** The theme list's row that leads to the theme store. */
class OnlineThemeAdapter(holder: ThemeListHolder, items: ArrayList<*>, keyboard: LatinIME?) :
    ThemeAdapter(holder, items, keyboard, "online_theme")

/** A theme row's scrolling; the rows need nothing done when they scroll. */
class ThemeScrollListener : RecyclerView.OnScrollListener()

/** An action card of the theme list: reports [item], opens the app's [page] and closes the menu. */
class ThemeMenuAction(private val holder: ThemeListHolder, private val item: String, private val page: Class<*>) :
    View.OnClickListener {
    override fun onClick(view: View) {
        ThemeListHolder.reportClick(holder, item)
        holder.context.startActivity(Intent(holder.context, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        AppConfig.getInstance().dismiss()
    }
}
