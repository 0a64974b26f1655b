package bh

import android.content.Intent
import android.view.View
import app.keyboard.menu.MenuBoardView
import wg.BoardManager
import yg.BoardType

object EntryClickListeners {
    /** The suggested-colour entry opens the colour list in the keyboard's menu. */
    @JvmField
    val suggestedEntryClick = View.OnClickListener {
        BoardManager.showBoard(BoardType.BOARD_MENU, Intent().putExtra(MenuBoardView.EXTRA_PAGE, MenuBoardView.PAGE_COLORS))
    }
}
