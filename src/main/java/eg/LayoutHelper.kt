package eg

import ah.KeyboardBoardView
import wg.BoardManager
import yg.BoardType

object LayoutHelper {
    /** Lays the input board's keys out again after the split setting changed. */
    @JvmStatic
    fun refreshLayout() {
        (BoardManager.getBoard(BoardType.BOARD_INPUT) as KeyboardBoardView?)?.applyLayout()
    }
}
