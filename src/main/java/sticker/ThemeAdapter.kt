/*
 * Binds a list of mixed items to cards. Action items show their icon on their own background and
 * run their own click listener. Keyboard theme items show the theme's keyboard background and
 * name, with the selected mark when their package name equals the current theme's. A tap on a
 * theme card reports the click for the holder under reportItem, then prepares that theme by its
 * package name.
 */
package sticker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.keyboard.menu.ThemeListHolder
import com.android.inputmethod.latin.LatinIME
import com.bralerix.menu.model.ActionItem
import com.bralerix.menu.model.KeyboardThemeItem
import com.bralerix.ui.themes.detail.ThemeDetailHelper
import com.ikeyboard.theme.galaxy.butterfly.R
import xh.ThemeResolver

/**
 * A row of the keyboard's theme list: action cards and theme cards. Tapping a theme card makes
 * that theme the keyboard's current one; the current theme's card is marked.
 */
abstract class ThemeAdapter(
    val holder: ThemeListHolder,
    val items: List<*>,
    val keyboard: LatinIME?,
    private val reportItem: String
) : RecyclerView.Adapter<ThemeAdapter.CardHolder>() {

    class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.theme_card_image)
        val name: TextView = view.findViewById(R.id.theme_card_name)
        val selected: View = view.findViewById(R.id.theme_card_selected)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_keyboard_theme, parent, false))

    override fun onBindViewHolder(card: CardHolder, position: Int) {
        // Each branch sets the background, scale type, name and mark itself, because a card
        // recycled from the other item type would otherwise keep those settings.
        when (val item = items[position]) {
            is ActionItem -> {
                card.image.setBackgroundResource(item.background)
                card.image.scaleType = ImageView.ScaleType.CENTER
                card.image.setImageResource(item.icon)
                card.name.visibility = View.GONE
                card.selected.visibility = View.GONE
                card.itemView.setOnClickListener(item.action)
            }
            is KeyboardThemeItem -> {
                // Clears any background left by an action item that this card showed before.
                card.image.background = null
                card.image.scaleType = ImageView.ScaleType.CENTER_CROP
                card.image.setImageDrawable(item.theme.getDrawable("keyboardBackground"))
                card.name.text = item.theme.kbName
                card.name.visibility = View.VISIBLE
                card.selected.visibility =
                    if (ThemeResolver.Holder.INSTANCE.current?.pkgName == item.theme.pkgName) View.VISIBLE else View.GONE
                card.itemView.setOnClickListener {
                    ThemeListHolder.reportClick(holder, reportItem)
                    // A theme without a package name is reported but not prepared.
                    item.theme.pkgName?.let(ThemeDetailHelper::prepare)
                }
            }
        }
    }
}
