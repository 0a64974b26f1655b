package wg

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import com.bralerix.plugin.manager.App
import pg.SettingsService
import yg.BoardType

/** Shows and closes the boards of the keyboard's board container (LatinIME's input view). */
object BoardManager {
    private var container: BoardContainer? = null

    fun attach(boardContainer: BoardContainer) {
        container = boardContainer
    }

    /** The keyboard's context while it has a board container, else the app's. */
    @JvmStatic
    fun getContext(): Context = container?.context ?: App.getContext()

    /** Split keys suit a wide (landscape) keyboard only. */
    @JvmStatic
    fun isSplitSupported() = SettingsService.isLandscape()

    @JvmStatic
    fun showBoard(type: BoardType, intent: Intent?) {
        container?.show(type, intent)
    }

    @JvmStatic
    fun closeBoard(type: BoardType) {
        container?.close(type)
    }

    @JvmStatic
    fun getBoard(type: BoardType): View? = container?.boards?.get(type)

    @JvmStatic
    fun getBoardContainer() = container

    @JvmStatic
    fun showToast(@StringRes text: Int) = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show()

    /** Nothing can act on the keyboard's boards before it has shown them. */
    @JvmStatic
    fun isBusy() = container == null
}
