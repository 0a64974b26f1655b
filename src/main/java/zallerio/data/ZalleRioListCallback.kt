/*
 * Handles the list request's result, which is cast to a ResultData wrapping a ZalleRioEntity. If
 * the entity's list is present, it is copied into a mutable list and passed to the presenter. A
 * null result, entity or list is ignored. Exceptions from setList are swallowed, and a missing
 * network shows a toast.
 */
package zallerio.data

import wg.BoardManager
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.zallerio.model.ZalleRioEntity
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import retrofit2.Call

class ZalleRioListCallback(
    private val presenter: ZalleRioPresenter
) : RequestManager.Callback() {
    override fun onSuccess(call: Call<*>, result: Any?) {
        val resultData = result as ResultData<ZalleRioEntity?>?
        val entity = resultData?.data
        val data = entity?.list
        if (data != null) {
            val list = data.toMutableList()
            try {
                presenter.setList(list)
            } catch (e: Exception) {
            }
        }
    }

    override fun onNoNetwork() {
        BoardManager.showToast(R.string.no_network_connected_toast)
    }
}
