/*
 * Builds the saved-theme page's view model from the package name in its intent. The view model
 * loads the saved theme once and posts each facet the preview draws during construction. A theme
 * needs a reward when it has locked parts and its package is not yet in UnlockedDiyThemes.
 * unlock() adds the package there and clears the lock.
 */
package lk

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralerix.data.model.UnlockStore
import com.bralerix.model.DiyThemeStore
import com.bralerix.model.ThemeInfo
import ro.post
import xh.ThemeResolver

/** How a saved theme is unlocked: it is free, or it takes a rewarded ad (PURCHASE). */
enum class UnlockMode { NONE, PURCHASE }

/** Builds the saved-theme page's view model for the theme its intent names. */
class DiyThemeIntentParser(private val intent: Intent) : ViewModelProvider.Factory {
    /**
     * Only DiyThemeViewModel can be requested here. A missing package extra gives a model with no
     * theme.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>) = DiyThemeViewModel(intent.getStringExtra(EXTRA_PACKAGE)) as T

    companion object {
        const val EXTRA_PACKAGE = "extra_diy_theme_package"
    }
}

/** A saved DIY theme and each facet of it that the preview draws; a theme with locked parts waits for a reward. */
class DiyThemeViewModel(pkgName: String?) : ViewModel() {
    /**
     * Loaded once at construction and null when the intent carries no package.
     */
    val themeInfo: ThemeInfo? = pkgName?.let(DiyThemeStore::load)
    val customTheme get() = themeInfo?.customTheme
    val themeApplied = MutableLiveData<Boolean>()
    val themeLoaded: LiveData<Boolean> = MutableLiveData()
    val unlockMode: LiveData<UnlockMode> = MutableLiveData()
    val unlockEnabled: LiveData<Boolean> = MutableLiveData()
    val background: LiveData<Bitmap?> = MutableLiveData()
    val keyBackground: LiveData<Int> = MutableLiveData()
    val keyTextColor: LiveData<Int> = MutableLiveData()
    val font: LiveData<Typeface> = MutableLiveData()
    val popupBackground: LiveData<Int> = MutableLiveData()
    val keyBorder: LiveData<Int?> = MutableLiveData()
    val buttonEffect: LiveData<Int?> = MutableLiveData()
    val sound: LiveData<String?> = MutableLiveData()
    val dividerColor: LiveData<Int> = MutableLiveData()
    val functionIcons: LiveData<Int> = MutableLiveData()

    init {
        customTheme?.let { theme ->
            val pack = ThemeResolver.Holder.INSTANCE.customizedThemes.find { it.pkgName == themeInfo?.pkgName }
            background.post((pack?.getDrawable("keyboardBackground") as? BitmapDrawable)?.bitmap)
            keyBackground.post(theme.keyColor)
            keyTextColor.post(theme.textColor)
            font.post(Typeface.DEFAULT)
            // Popups reuse the key color, and the key border and button effect both take
            // effectColor.
            popupBackground.post(theme.keyColor)
            keyBorder.post(theme.effectColor)
            buttonEffect.post(theme.effectColor)
            sound.post(theme.sound)
            // A fixed white divider at alpha 40 of 255.
            dividerColor.post(Color.argb(40, 255, 255, 255))
            functionIcons.post(theme.textColor)
            // A theme with no locked parts never needs the ad, whatever UnlockedDiyThemes holds.
            val locked = theme.lockedParts.isNotEmpty() && !UnlockedDiyThemes.contains(themeInfo?.pkgName)
            unlockMode.post(if (locked) UnlockMode.PURCHASE else UnlockMode.NONE)
            unlockEnabled.post(locked)
        }
        // Posted even when no theme loaded, so the page sees a failed load as false.
        themeLoaded.post(themeInfo != null)
    }

    /** The rewarded ad was watched. */
    fun unlock() {
        UnlockedDiyThemes.add(themeInfo?.pkgName)
        unlockMode.post(UnlockMode.NONE)
        unlockEnabled.post(false)
    }

    companion object {
        val UnlockedDiyThemes = UnlockStore("diy_theme_unlocks")
    }
}
