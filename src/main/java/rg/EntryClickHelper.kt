package rg

import ke.AppConfig

/** What every toolbar entry does before its own action: the open menu pages close. */
class EntryClickHelper private constructor() {
    fun onEntryClick() = AppConfig.getInstance().dismiss()

    companion object {
        private val instance = EntryClickHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
