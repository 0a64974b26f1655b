/*
 * Fetches the content server's promoted apps on each load call and publishes them through one
 * shared LiveData.
 */
package adloader

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.bralerix.data.model.PageItem
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import retrofit2.Call

/** The apps the content server promotes, which the redeem and exit dialogs list. */
object RedeemHelper {
    val apps = MutableLiveData<List<PageItem>>()

    fun load(activity: Activity?) = RequestManager.request(RequestManager.api.moreApps(), object : RequestManager.Callback() {
        override fun onSuccess(call: Call<*>, result: Any?) {
            @Suppress("UNCHECKED_CAST")
            (result as ResultData<List<PageItem>>?)?.data?.let { apps.value = it }
        }
    })
}
