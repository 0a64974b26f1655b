/*
 * Builds the settings menu rows from drawable and string resources, and logs when the
 * privacy-options form closes. The view model fills list once at creation; items is the same
 * LiveData, so setting list later reaches every observer of items.
 */
package appsettings

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import com.ikeyboard.theme.galaxy.butterfly.R
import g2.Analytics
import resource.ResourceHelper

/** One row of the settings menu; [itemId] says which. */
data class SettingsItem(val itemId: Int, val icon: Drawable?, val title: String?)

/** The settings menu's rows; [items] shows [list], so a row added to the list shows too. */
class AppSettingsViewModel(application: Application) : AndroidViewModel(application) {
    val list = MutableLiveData<List<SettingsItem>?>()
    val items: LiveData<List<SettingsItem>?> = list
    /**
     * Nothing here sets it, so it stays null until other code assigns a row.
     */
    var userConsentItem: SettingsItem? = null

    init {
        // Each entry pairs an itemId with an icon and a title. Rows keep this order, not the order
        // of their ids, so itemId, not position, tells one row from another.
        list.value = listOf(
            3 to (R.drawable.ic_diy_image_gallery to R.string.title_language),
            1 to (R.drawable.ic_diy_image_camera to R.string.title_dictionary),
            5 to (R.drawable.ic_icon to R.string.title_settings),
            7 to (R.drawable.sound_item_img to R.string.title_faq),
            6 to (R.drawable.ic_wallpaper_ready to R.string.title_feedback),
            11 to (R.drawable.ic_wallpaper_locked to R.string.title_share),
            9 to (R.drawable.placeholder_icon to R.string.title_about),
        ).map { (id, row) -> SettingsItem(id, ResourceHelper.getDrawable(this, row.first), ResourceHelper.getString(this, row.second)) }
    }
}

/** The privacy-options form was closed. */
object ConsentFormClosedListener : ConsentForm.OnConsentFormDismissedListener {
    /**
     * Logs the error's message, or null when the form closed without an error.
     */
    override fun onConsentFormDismissed(error: FormError?) = Analytics.logEvent(null, "app_menu", "consent_closed", error?.message)
}
