package hc

import android.content.Context
import com.bralerix.plugin.manager.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The locked part types ("0".."3") of the theme being completed that a reward unlocked, kept in the app's own storage. */
object DiyUnlockManager {
    /** The theme the types belong to. */
    var themeKey = ""

    private fun prefs() = App.getContext().getSharedPreferences("diy_unlocks", Context.MODE_PRIVATE)

    fun unlockedTypes(): Set<String> = prefs().getStringSet(themeKey, emptySet())!!

    suspend fun loadUnlockedTypes() = withContext(Dispatchers.IO) { unlockedTypes() }

    fun saveUnlockedTypes(types: Collection<*>) = prefs().edit().putStringSet(themeKey, types.map { it.toString() }.toSet()).apply()
}
