package yg

/** The keyboard's boards: the keys, the menu, the layout menu and the emoji board. */
enum class BoardType { BOARD_INPUT, BOARD_MENU, BOARD_LAYOUT, BOARD_EMOJI }
