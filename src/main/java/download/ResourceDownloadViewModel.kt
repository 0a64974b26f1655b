/*
 * Carries state between the download and unlock dialog and its host screen. Dialog state, progress
 * and ad loading are plain LiveData. Watch-ad and apply requests are one-shot LiveDataValue
 * events. As a ViewModel it outlives configuration changes, so a recreated dialog or screen reads
 * the last values.
 */
package download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ro.LiveDataValue

/** What the download / unlock dialog and its screen share: the dialog's state, the progress, the ad's loading. */
class ResourceDownloadViewModel : ViewModel() {
    /** The ad placement that unlocks the resource. */
    var downloadMode: wd.Ad? = null
    val dialogState = MutableLiveData<Int>()
    val progress = MutableLiveData<Int>()
    val adLoading = MutableLiveData<Boolean>()
    private val watchAd = MutableLiveData<LiveDataValue<Unit>>()
    val watchAdEvent: LiveData<LiveDataValue<Unit>> = watchAd
    private val apply = MutableLiveData<LiveDataValue<Boolean>>()
    val applyEvent: LiveData<LiveDataValue<Boolean>> = apply
    private val unlockReport = MutableLiveData<String>()
    val unlockReportEvent: LiveData<String> = unlockReport

    /** [UNLOCK_FAILED], [DOWNLOADING], [DONE] or [UNLOCK]. */
    fun updateDialogState(state: Int) {
        // A failed unlock also clears the ad loading flag, so a spinner does not outlast the
        // failure.
        if (state == UNLOCK_FAILED) adLoading.value = false
        dialogState.value = state
    }

    fun onDownloadCompleted() = updateDialogState(DONE)

    fun setAdLoading(loading: Boolean) {
        adLoading.value = loading
    }

    fun updateProgress(progress: Int) {
        this.progress.value = progress
    }

    fun watchAd() {
        // setValue notifies active observers at once, so observers of the report see it before the
        // watch-ad event fires.
        unlockReport.value = "watch_ad"
        watchAd.value = LiveDataValue(Unit)
    }

    fun apply() {
        apply.value = LiveDataValue(true)
    }

    companion object {
        /**
         * These are the values dialogState carries.
         */
        const val UNLOCK_FAILED = 0
        const val DOWNLOADING = 1
        const val DONE = 2
        const val UNLOCK = 3
    }
}
