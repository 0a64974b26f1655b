/*
 * Stand-in for the keyboard engine: the input-method service, whose typing engine is not rebuilt.
 * It lets the system list and choose this app's keyboard, and hosts the app's own board container
 * (wg.BoardContainer), which shows the input board, the menu and its pages. It pastes the texts
 * the clipboard page posts, and tells the app when the keyboard is shown or hidden: the toolbar
 * hears of each input start (event 13, with its EditorInfo) and reloads its sticker icon (21).
 */
package com.android.inputmethod.latin

import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import oh.ClipboardEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import wg.BoardContainer
import wg.BoardManager
import yg.BoardType

class LatinIME : InputMethodService() {
    /** The board container; dropInputBoard() makes its input board anew. */
    @JvmField
    var boardContainer: BoardContainer? = null

    /** Whether the keyboard is on screen: from onStartInputView to onFinishInputView. */
    var isKeyboardShown = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        di.ClipboardManager.getInstance().start(this)
        EventBus.getDefault().register(this)
    }

    override fun onCreateInputView(): View = BoardContainer(this).also {
        boardContainer = it
        BoardManager.attach(it)
        it.show(BoardType.BOARD_INPUT, null)
    }

    override fun onStartInputView(info: EditorInfo, restarting: Boolean) {
        super.onStartInputView(info, restarting)
        isKeyboardShown = true
        BoardManager.showBoard(BoardType.BOARD_INPUT, null)
        EventBus.getDefault().post(ClipboardEvent(13, info))
        EventBus.getDefault().post(ClipboardEvent(21, null))
        broadcast(KEYBOARD_SHOWN)
    }

    override fun onFinishInputView(finishingInput: Boolean) {
        super.onFinishInputView(finishingInput)
        isKeyboardShown = false
        broadcast(KEYBOARD_HIDDEN)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        boardContainer?.dropInputBoard()
        if (instance === this) instance = null
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKeyboardEvent(event: ClipboardEvent) {
        if (event.type == 17) currentInputConnection?.commitText(event.data as CharSequence, 1)
    }

    private fun broadcast(action: String) = LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(action))

    companion object {
        const val KEYBOARD_SHOWN = "com.ikeyboard.theme.galaxy.butterfly.KEYBOARD_SHOWN"
        const val KEYBOARD_HIDDEN = "com.ikeyboard.theme.galaxy.butterfly.KEYBOARD_HIDDEN"

        /** The running keyboard. */
        @JvmField
        var instance: LatinIME? = null
    }
}
