/*
 * Loads one content item by key and type through RequestManager and exposes the item and its file
 * state as LiveData. loadResource picks the state from whether the file exists and whether the
 * item is locked and missing from UnlockedItems. requestUnlock asks the shared rewarded-ad loader
 * for an ad. The reward listener then records the unlock and starts the download. startDownload
 * writes the file under the app's files directory, posts progress, and on success moves to
 * DOWNLOADED and posts READY to complete.
 */
package il

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralerix.data.model.BritenixItem
import com.bralerix.data.model.UnlockStore
import com.bralerix.model.app.ResultData
import com.bralerix.plugin.manager.App
import com.bralerix.request.PackDownloader
import com.bralerix.request.RequestManager
import com.ikeyboard.theme.galaxy.butterfly.R
import download.DownloadListener
import g2.Analytics
import placement.UnlockRewardPlacement
import retrofit2.Call
import ro.post
import java.io.File

/**
 * One kaomoji, text art or quote item from the content server, by key and type (1, 2, 3), and its
 * file's state: 1 locked (unlock), 2 downloading, 3 downloaded (apply), 4 free (download). A locked
 * item is unlocked only by the rewarded ad's reward. The preview popup reads it too.
 */
class BritenixDetailViewModel : ViewModel() {
    val loadingState: LiveData<Boolean> = MutableLiveData()
    val errorState: LiveData<Boolean> = MutableLiveData()
    val britenixItem: LiveData<BritenixItem?> = MutableLiveData()
    val applyEvent: LiveData<Int> = MutableLiveData()
    val downloadState: LiveData<Int> = MutableLiveData()
    val progress: LiveData<Int> = MutableLiveData()
    val mutablePermitState = MutableLiveData<Boolean>()
    val permitState: LiveData<Boolean> = mutablePermitState

    /** 2 once the item is downloaded and ready to apply. */
    val complete: LiveData<Int?> = MutableLiveData()
    val loading get() = loadingState
    val error get() = errorState
    val item get() = britenixItem
    private var reportParams = Bundle()
    private var source: String? = null
    private var unlocking = false

    /**
     * The placement loader is shared, so rewards reach this listener for any ad. The unlocking
     * flag makes only the ad this model asked for count.
     */
    private val rewardListener = object : DownloadListener() {
        override fun onDownloadSuccess(oid: String) {
            if (!unlocking) return
            unlocking = false
            // Stored as "type_key", the same key loadResource checks, so later loads of the item
            // see it as unlocked.
            UnlockedItems.add(britenixItem.value?.let { "${it.type}_${it.key}" })
            downloadState.post(FREE)
            startDownload()
        }

        override fun onAdClosed(oid: String) {
            unlocking = false
        }
    }

    /**
     * Registered for the whole life of the model and removed again in onCleared.
     */
    init {
        UnlockRewardPlacement.Default.loader.addListener(rewardListener)
    }

    fun loadResource(key: String?, type: Int) {
        loadingState.post(true)
        errorState.post(false)
        RequestManager.request(RequestManager.api.britenix(key.orEmpty(), type), object : RequestManager.Callback() {
            override fun onSuccess(call: Call<*>, result: Any?) {
                @Suppress("UNCHECKED_CAST")
                val item = (result as ResultData<BritenixItem>?)?.data ?: return onFailure(call)
                loadingState.post(false)
                britenixItem.post(item)
                downloadState.post(
                    when {
                        // Order matters: an existing file gives DOWNLOADED even for a locked item.
                        // A locked item whose "type_key" is in UnlockedItems counts as FREE.
                        file(item).isFile -> DOWNLOADED
                        item.locked && !UnlockedItems.contains("${item.type}_${item.key}") -> LOCKED
                        else -> FREE
                    },
                )
            }

            override fun onFailure(call: Call<*>) = onNoNetwork()

            override fun onNoNetwork() {
                loadingState.post(false)
                errorState.post(true)
            }
        })
    }

    fun load(key: String?, type: Int) = loadResource(key, type)

    /** Downloads the item's file into the app's files; a locked item is not downloaded. */
    fun startDownload() {
        val item = britenixItem.value ?: return
        // Blocks a second download while one runs, and any download of an item still locked.
        if (downloadState.value == LOCKED || downloadState.value == DOWNLOADING) return
        downloadState.post(DOWNLOADING)
        // A failed download returns the state to FREE so the user can start it again.
        PackDownloader.download(item.downloadUrl, file(item), { progress.post(it) }) { done ->
            if (!done) Toast.makeText(App.getContext(), R.string.download_failed, Toast.LENGTH_SHORT).show()
            downloadState.post(if (done) DOWNLOADED else FREE)
            if (done) complete.post(READY)
        }
    }

    /** A locked item shows the rewarded ad; a free one downloads. */
    fun requestUnlock(action: String = "show") {
        reportAction("unlock_$action")
        if (downloadState.value != LOCKED) return startDownload()
        // Set before the request so a reward delivered during requestPermission is not ignored. It
        // is then kept only if the loader reports the ad as shown.
        unlocking = true
        UnlockRewardPlacement.Default.loader.requestPermission(null)
        unlocking = UnlockRewardPlacement.Default.loader.isShown
        if (!unlocking) Toast.makeText(App.getContext(), R.string.no_ad_available, Toast.LENGTH_SHORT).show()
    }

    /** 1 locked, 3 ready to apply, anything else: the item still has to be downloaded. */
    fun unlockState() = downloadState.value ?: 0

    fun setSource(page: String, source: String?) {
        this.source = source
        // Adds the page to the current report params instead of replacing them.
        reportParams.putString("page", page)
    }

    fun setReportParams(page: String, params: Bundle) {
        // Copies params, so later changes to the caller's bundle do not reach the reports.
        reportParams = Bundle(params).apply { putString("page", page) }
    }

    fun getReportParams() = reportParams

    fun reportAction(action: String) = Analytics.logEvent(null, "britenix_detail", action, reportParams)

    fun track(action: String) = reportAction(action)

    /**
     * Logs under a separate unlock event, tagged with the source string instead of the report
     * bundle.
     */
    fun log(action: String) = Analytics.logEvent(null, "britenix_unlock", action, source)

    override fun onCleared() = UnlockRewardPlacement.Default.loader.removeListener(rewardListener)

    companion object {
        const val LOCKED = 1
        const val DOWNLOADING = 2
        const val DOWNLOADED = 3
        const val FREE = 4
        // READY shares the value 2 with DOWNLOADING but is posted to complete, not to
        // downloadState.
        const val READY = 2
        val UnlockedItems = UnlockStore("britenix_unlocks")

        // Files are named "type_key.json" under files/britenix, so items of different types with
        // the same key do not share a file.
        fun file(item: BritenixItem) = File(App.getContext().filesDir, "britenix/${item.type}_${item.key}.json")
    }
}
