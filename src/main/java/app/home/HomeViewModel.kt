/*
 * Exposes the home tabs and their load state as read-only LiveData, each backed by a private
 * mutable copy. loadData sets LOADING, and the callback then moves the state to SUCCESS with the
 * list, or to ERROR. On error, tabs keep their last value.
 */
package app.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralerix.data.model.HomeData
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import retrofit2.Call
import state.LoadState

/** Loads the home page's tabs from the content server; [tabsCall] asks for them. */
open class HomeViewModel(
    private val tabsCall: () -> Call<ResultData<List<HomeData>>> = { RequestManager.api.homeTabs() },
) : ViewModel() {
    private val state = MutableLiveData<LoadState>()
    val loadState: LiveData<LoadState> = state
    private val tabs = MutableLiveData<List<HomeData>>()
    val homeDataList: LiveData<List<HomeData>> = tabs

    fun loadData() {
        // Uses value, so loadData must be called on the main thread.
        state.value = LoadState.LOADING
        RequestManager.request(tabsCall(), object : RequestManager.Callback() {
            override fun onSuccess(call: Call<*>, result: Any?) {
                @Suppress("UNCHECKED_CAST")
                val list = (result as ResultData<List<HomeData>>?)?.data
                // An empty or missing list goes down the failure path, so SUCCESS always comes
                // with at least one tab.
                if (list.isNullOrEmpty()) return onFailure(call)
                // State is set before tabs, so loadState observers see SUCCESS before homeDataList
                // changes.
                state.value = LoadState.SUCCESS
                tabs.value = list
            }

            override fun onFailure(call: Call<*>) {
                state.value = LoadState.ERROR
            }

            override fun onNoNetwork() {
                state.value = LoadState.ERROR
            }
        })
    }
}
