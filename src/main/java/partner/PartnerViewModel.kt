/*
 * Fetches the partner offer's entry from the content server into a LiveData and, when the offer is
 * tapped, starts the offer's web page for a result under REQUEST_PARTNER. load and loadPartner
 * make the same call, as do onEntryClick and openEntry, and opening needs a load that has already
 * succeeded.
 */
package partner

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralerix.data.model.partner.AppLuckEntry
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import com.bralerix.ui.PartnerWebPageActivity
import retrofit2.Call

/** The partner offer: loads its entry from the content server and opens its page. */
class PartnerViewModel : ViewModel() {
    private val entry = MutableLiveData<AppLuckEntry>()
    val appLuckEntry: LiveData<AppLuckEntry> = entry
    val partnerEntry get() = appLuckEntry

    fun load() {
        RequestManager.request(RequestManager.api.partnerEntry(), object : RequestManager.Callback() {
            override fun onSuccess(call: Call<*>, result: Any?) {
                // A null result or null data leaves the entry unchanged, so a previous offer stays
                // in place.
                @Suppress("UNCHECKED_CAST")
                (result as ResultData<AppLuckEntry>?)?.data?.let { entry.value = it }
            }
        })
    }

    fun loadPartner() = load()

    fun onEntryClick(activity: Activity) = openEntry(activity)

    /** Opens the offer's page, which answers with the reward result. */
    fun openEntry(activity: Activity) {
        // A tap before the response has arrived does nothing.
        val offer = entry.value ?: return
        val intent = PartnerWebPageActivity.createIntent(activity, offer.title, offer.url, REQUEST_PARTNER, offer.rewardTime)
        activity.startActivityForResult(intent, REQUEST_PARTNER)
    }

    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) = PartnerViewModel() as T
    }

    companion object {
        const val REQUEST_PARTNER = 301
    }
}
