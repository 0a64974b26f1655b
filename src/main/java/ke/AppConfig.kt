package ke

import android.content.Context
import android.view.View
import com.bralerix.plugin.manager.App
import wg.BoardManager
import yg.BoardType

/** Base of the keyboard's menu pages, which keep their page's root view. */
abstract class AppConfig(@JvmField val rootView: View) {

    /** The menu pages together: the app's context, and closing them back to the input board. */
    companion object {
        @JvmStatic
        fun getInstance() = this

        fun getContext(): Context = App.getContext()

        fun dismiss() {
            BoardManager.closeBoard(BoardType.BOARD_MENU)
            BoardManager.closeBoard(BoardType.BOARD_LAYOUT)
        }
    }
}
