package com.google.android.exoplayer2.ui

import android.view.View
import kh.RedDotEntry
import wg.BoardManager
import yg.BoardType

/** The red-dot entry's click: the keyboard's menu. */
@Suppress("UNUSED_PARAMETER")
class h_2(entry: RedDotEntry, id: Int) : View.OnClickListener {
    override fun onClick(view: View) = BoardManager.showBoard(BoardType.BOARD_MENU, null)
}
