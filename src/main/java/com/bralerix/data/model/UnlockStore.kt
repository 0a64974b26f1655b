package com.bralerix.data.model

import android.content.Context
import com.bralerix.plugin.manager.App

/** The keys of the content unlocked with a reward, kept in the app's own storage under [name]. */
class UnlockStore(private val name: String) {
    private fun prefs() = App.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun contains(key: String?) = key != null && prefs().getBoolean(key, false)

    fun add(key: String?) = prefs().edit().putBoolean(key, true).apply()
}

/** A designer, or the author of a wallpaper. */
data class Author(val key: String?, val name: String?, val avatar: String?)

/** A theme's detail as the content server gives it; [size] is its pack's in bytes. */
class ThemeDetail(
    val key: String,
    val name: String,
    val pkg_name: String,
    val author: Author?,
    val banner: String?,
    val size: Long,
    val locked: Boolean,
    val downloadUrl: String,
)

/** The packs the keyboard offers, in the order they were added, kept in the app's own storage under [name]. */
class PackList(private val name: String) {
    private fun prefs() = App.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun keys(): List<String> = prefs().getString(KEYS, "")!!.split(',').filter { it.isNotEmpty() }

    fun add(key: String) {
        if (key !in keys()) prefs().edit().putString(KEYS, (keys() + key).joinToString(",")).apply()
    }

    private companion object {
        const val KEYS = "keys"
    }
}

/** The keyboard's sticker packs and emoticon packs. */
val KeyboardStickers = PackList("keyboard_stickers")
val KeyboardEmoticons = PackList("keyboard_emoticons")

/** A kaomoji (type 1), text art (2) or quote (3) item: its contents and the keyboard group they go to. */
class BritenixItem(
    val key: String,
    val type: Int,
    val title: String?,
    val content: List<BritenixContent>?,
    val kbGroupKey: String?,
    val locked: Boolean,
    val downloadUrl: String,
)

class BritenixContent(val content: String?)
