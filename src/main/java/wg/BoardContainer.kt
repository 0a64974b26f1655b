package wg

import ah.EmojiBoardView
import ah.KeyboardBoardView
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.keyboard.menu.LayoutMenuHolder
import app.keyboard.menu.MenuBoardView
import app.ui.FloatModeUtils
import com.ikeyboard.theme.galaxy.butterfly.R
import df.DensityUtils
import xh.ThemeChangeListenerRegistry
import xh.ThemeResolver
import yg.BoardType
import java.util.EnumMap

/**
 * The keyboard's input view: it holds the boards and shows one at a time, in the current theme.
 * The input board is kept; the other boards are made anew each time they are shown.
 */
class BoardContainer(context: Context) : FrameLayout(context), ThemeChangeListenerRegistry.ThemeChangeListener {
    val boards = EnumMap<BoardType, View>(BoardType::class.java)

    init {
        ThemeResolver.Holder.INSTANCE.addThemeChangeListener(this)
        refresh()
    }

    fun show(type: BoardType, intent: Intent?) {
        if (type != BoardType.BOARD_INPUT) boards.remove(type)?.let(::removeView)
        val board = boards.getOrPut(type) { create(type, intent).also { addView(it) } }
        boards.values.forEach { it.visibility = if (it === board) VISIBLE else GONE }
        paint(board)
    }

    private fun paint(board: View) {
        board.background = ThemeResolver.Holder.INSTANCE.getDrawable("keyboardBackground")
            ?: resources.getDrawable(R.color.keyboard_background, null)
    }

    /** Closes [type]; when no board is left in view, the input board shows again. */
    fun close(type: BoardType) {
        boards.remove(type)?.let(::removeView)
        if (boards.values.none { it.visibility == VISIBLE }) show(BoardType.BOARD_INPUT, null)
    }

    private fun create(type: BoardType, intent: Intent?): View = when (type) {
        BoardType.BOARD_INPUT -> KeyboardBoardView(context)
        BoardType.BOARD_MENU -> MenuBoardView(context, intent)
        BoardType.BOARD_LAYOUT -> LayoutInflater.from(context).inflate(R.layout.menu_page_layout, this, false)
            .also { LayoutMenuHolder(context, it) }
        BoardType.BOARD_EMOJI -> EmojiBoardView(context, intent?.getStringExtra("source"))
    }

    /** Lays the boards out again: a floating keyboard stands inset from the screen's edges. */
    fun refresh() {
        val side = if (FloatModeUtils.isFloating()) resources.displayMetrics.widthPixels / 10 else 0
        val top = if (side > 0) DensityUtils.dpToPx(context, 24f) else 0
        setPadding(side, top, side, top)
        (boards[BoardType.BOARD_INPUT] as KeyboardBoardView?)?.applyLayout()
        requestLayout()
    }

    /** Drops the input board, so that the next showBoard makes it anew from the settings and theme. */
    fun dropInputBoard() {
        (boards.remove(BoardType.BOARD_INPUT) as KeyboardBoardView?)?.let {
            it.release()
            removeView(it)
        }
    }

    /** Draws the boards in the theme that is now current; the input board is made anew in it. */
    override fun onThemeChanged() {
        val inputShown = boards[BoardType.BOARD_INPUT]?.visibility == VISIBLE
        dropInputBoard()
        if (inputShown) show(BoardType.BOARD_INPUT, null)
        boards.values.forEach(::paint)
    }
}
