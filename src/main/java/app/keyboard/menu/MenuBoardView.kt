package app.keyboard.menu

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.android.inputmethod.latin.LatinIME
import com.ikeyboard.theme.galaxy.butterfly.R
import ke.AppConfig
import wg.BoardManager
import yg.BoardType
import zallerio.data.ZalleRioPresenter

/** The keyboard's menu board: the clipboard page, the layout menu, the theme list and the colour list. */
class MenuBoardView(context: Context, intent: Intent?) : FrameLayout(context) {
    var page: AppConfig? = null

    init {
        val menu = LayoutInflater.from(context).inflate(R.layout.board_menu, this, true)
        menu.findViewById<View>(R.id.menu_clipboard).setOnClickListener {
            page = ClipboardListHolder(context, open(R.layout.menu_page_clipboard))
        }
        menu.findViewById<View>(R.id.menu_layout).setOnClickListener { BoardManager.showBoard(BoardType.BOARD_LAYOUT, null) }
        menu.findViewById<View>(R.id.menu_theme).setOnClickListener {
            page = ThemeListHolder(context, open(R.layout.menu_page_theme), LatinIME.instance)
        }
        menu.findViewById<View>(R.id.menu_close).setOnClickListener { AppConfig.getInstance().dismiss() }
        if (intent?.getStringExtra(EXTRA_PAGE) == PAGE_COLORS) {
            ZalleRioPresenter(open(R.layout.menu_page_colors).findViewById(R.id.color_groups)).load()
        }
    }

    /** Shows the page [layout] under the menu's items. */
    private fun open(layout: Int): View {
        val pages = findViewById<FrameLayout>(R.id.menu_page)
        pages.removeAllViews()
        return LayoutInflater.from(context).inflate(layout, pages, false).also(pages::addView)
    }

    companion object {
        /** The page the menu opens on: [PAGE_COLORS], the colour list, from the suggested-colour entry. */
        const val EXTRA_PAGE = "menu_page"
        const val PAGE_COLORS = "colors"
    }
}
