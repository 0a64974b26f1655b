/*
 * Checks that each locked part type of a completed DIY theme is among its unlocked types. If one
 * is missing, it reports the lock and re-enables Back. Otherwise it disables Back, saves the theme
 * on the IO dispatcher, and opens the saved-theme page for the saved package.
 */
package ic

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.model.DiyThemeStore
import com.bralerix.model.ThemeInfo
import com.bralerix.themecreator.DiyThemeSaveActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lk.DiyThemeIntentParser
import ro.post

/**
 * Saves the completed theme once none of its parts is locked, then opens the saved-theme page and
 * ends the DIY pages.
 */
class DiyThemeViewModel : ViewModel() {
    val themeSaved: LiveData<Boolean> = MutableLiveData()
    val progressText: LiveData<CharSequence> = MutableLiveData()
    val backClickable: LiveData<Boolean> = MutableLiveData()
    val savedTheme: LiveData<ThemeInfo> = MutableLiveData()
    val applyFinished: LiveData<Boolean> = MutableLiveData()

    fun saveTheme(context: Context, theme: DiyCompleteTheme?) {
        val custom = theme?.theme ?: return
        // unlockedTypes is a comma list: with "0,2", locked parts "0" and "2" pass but "3" fails.
        // A null list becomes an empty string, which splits to one empty entry, so any locked part
        // fails.
        val usable = theme.unlockedTypes.orEmpty().split(",")
        if (!usable.containsAll(custom.lockedParts)) {
            progressText.post(context.getString(R.string.diy_parts_locked))
            backClickable.post(true)
            return
        }
        backClickable.post(false)
        progressText.post(context.getString(R.string.diy_save_theme_progress_text))
        viewModelScope.launch {
            // The adjusted picture is used first, then the chosen picture, then the default.
            val saved = withContext(Dispatchers.IO) { DiyThemeStore.save(custom, theme.adjustImageBitmap ?: theme.imageBitmap ?: theme.defaultImageBitmap) }
            savedTheme.post(saved)
            themeSaved.post(true)
            // NEW_TASK lets a context that is not an activity start the page.
            context.startActivity(
                Intent(context, DiyThemeSaveActivity::class.java).putExtra(DiyThemeIntentParser.EXTRA_PACKAGE, saved.pkgName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
            // Posted after the page is started, so an observer that ends the DIY pages does so
            // once the saved-theme page is on its way.
            applyFinished.post(true)
        }
    }
}
