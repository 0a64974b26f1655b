package di

import android.content.Context
import com.bralerix.model.app.ClipBoardItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The keyboard's clipboard history: each text copied to the system clipboard while the keyboard
 * runs, kept in the app's own storage. A text copied again becomes the newest.
 */
class ClipboardManager private constructor() {
    private val items = ArrayList<ClipBoardItem>()
    private var context: Context? = null
    private var system: android.content.ClipboardManager? = null
    private val listener = android.content.ClipboardManager.OnPrimaryClipChangedListener {
        system?.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()?.let(::add)
    }

    /** Reads the kept history and records what [context]'s system clipboard copies from now on. */
    fun start(context: Context) {
        system?.removePrimaryClipChangedListener(listener)
        this.context = context.applicationContext
        items.clear()
        prefs()?.getString(KEY_ITEMS, null)?.let {
            items += Gson().fromJson<List<ClipBoardItem>>(it, object : TypeToken<List<ClipBoardItem>>() {}.type)
        }
        system = (context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager)
            .apply { addPrimaryClipChangedListener(listener) }
    }

    fun getItems(): Collection<ClipBoardItem> = items

    fun add(text: String) {
        if (text.isEmpty()) return
        val item = items.find { it.content == text } ?: ClipBoardItem(text, 0).also { items += it }
        item.timestamp = System.currentTimeMillis()
        save()
    }

    /** Keeps [item]'s change; an item the history does not hold joins it. */
    fun updateItem(item: ClipBoardItem) {
        if (item !in items) items += item
        save()
    }

    fun deleteItem(item: ClipBoardItem) {
        items -= item
        save()
    }

    private fun prefs() = context?.getSharedPreferences("clipboard", Context.MODE_PRIVATE)

    private fun save() {
        prefs()?.edit()?.putString(KEY_ITEMS, Gson().toJson(items))?.apply()
    }

    companion object {
        private const val KEY_ITEMS = "items"
        private val instance = ClipboardManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
