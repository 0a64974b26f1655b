package com.bralerix.model.app

/** One text of the keyboard's clipboard history; pinned ones come first, then the newest. */
class ClipBoardItem(var content: String?, var timestamp: Long, var isTop: Boolean = false) : Comparable<ClipBoardItem> {
    fun isValid() = !content.isNullOrEmpty()

    override fun compareTo(other: ClipBoardItem) = compareValuesBy(this, other, { !it.isTop }, { -it.timestamp })
}
