/*
 * saveTheme posts progress 0 and prepareAdStatus at once. On the view model's scope it then picks
 * the background, saves the theme's permitted parts through DiyThemeStore on the IO dispatcher,
 * and posts 100, the saved ThemeInfo and adStatus, in that order. The list of unlocked parts comes
 * from the DiyCompleteTheme held under "key_save_part".
 */
package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bralerix.model.CustomTheme2
import com.bralerix.model.DiyThemeStore
import com.bralerix.model.ThemeInfo
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import jj.DataHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ro.post

/** Saves the unlocked parts of the theme under DataHolder["key_save_part"]; the locked ones become the plain ones. */
class PartSaveViewModel(application: Application) : AndroidViewModel(application) {
    val adStatus: LiveData<Unit> = MutableLiveData()
    val prepareAdStatus: LiveData<Unit> = MutableLiveData()
    val addListenerStatus: LiveData<Unit> = MutableLiveData()
    val progressStatus: LiveData<Int> = MutableLiveData()
    val themeStatus: LiveData<ThemeInfo> = MutableLiveData()

    fun saveTheme(theme: CustomTheme2?) {
        theme ?: return
        val complete = DataHolder.get("key_save_part") as DiyCompleteTheme?
        val usable = complete?.unlockedTypes.orEmpty().split(",")
        progressStatus.post(0)
        prepareAdStatus.post(Unit)
        viewModelScope.launch {
            // The background counts as unlocked when "0" is in the list, and the adjusted image is
            // preferred over the original. Otherwise the default image is used, and the background
            // is null when no stored theme exists.
            val background = if ("0" in usable) complete?.adjustImageBitmap ?: complete?.imageBitmap else complete?.defaultImageBitmap
            val saved = withContext(Dispatchers.IO) { DiyThemeStore.save(theme.partOf(usable), background) }
            progressStatus.post(100)
            themeStatus.post(saved)
            adStatus.post(Unit)
        }
    }
}
