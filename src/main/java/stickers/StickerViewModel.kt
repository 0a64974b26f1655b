/*
 * Loads one sticker pack and tracks its download state as an Int LiveData, with progress published
 * separately. loadSticker sets state 5 when the pack file exists, 2 when the pack is locked and
 * not unlocked, and 1 otherwise. startDownload refuses in state 2, records the unlock in state 3,
 * moves to 4, and ends in 5 on success or back in 1 on failure. Within this class state 3 is never
 * assigned, so it can only come through the public mutableDownloadState. Pack files are stored as
 * one zip per key under the app's files directory.
 */
package stickers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralerix.data.model.KeyboardStickers
import com.bralerix.data.model.PageItem
import com.bralerix.data.model.UnlockStore
import com.bralerix.model.StickerPack
import com.bralerix.model.app.ResultData
import com.bralerix.plugin.manager.App
import com.bralerix.request.PackDownloader
import com.bralerix.request.RequestManager
import com.ikeyboard.theme.galaxy.butterfly.R
import g2.Analytics
import retrofit2.Call
import java.io.File

/**
 * One sticker pack from the content server and its pack file's state: 1 download, 2 unlock (locked),
 * 3 unlocked, 4 downloading, 5 apply (downloaded and offered by the keyboard).
 */
class StickerViewModel : ViewModel() {
    private val item = MutableLiveData<StickerPack>()
    val stickerItem: LiveData<StickerPack> = item
    val mutableDownloadState = MutableLiveData<Int>()
    val downloadState: LiveData<Int> = mutableDownloadState
    private val progress = MutableLiveData<Int>()
    val downloadProgress: LiveData<Int> = progress

    /** Loads the pack that the intent's "extra_sticker_res" names. */
    fun loadSticker(intent: Intent?) {
        // Without the "extra_sticker_res" item nothing loads and the state stays unset.
        val res = intent?.getParcelableExtra<PageItem>("extra_sticker_res") ?: return
        RequestManager.request(RequestManager.api.stickerPack(res.key), object : RequestManager.Callback() {
            override fun onSuccess(call: Call<*>, result: Any?) {
                @Suppress("UNCHECKED_CAST")
                val pack = (result as ResultData<StickerPack>?)?.data ?: return
                item.value = pack
                mutableDownloadState.value = when {
                    // A pack already on disk is offered for applying even if it is locked.
                    packFile(pack.key).isFile -> 5
                    pack.locked && !UnlockedStickers.contains(pack.key) -> 2
                    else -> 1
                }
            }
        })
    }

    /** Downloads the pack, unless it is locked; state 3 (a reward was earned) unlocks it first. */
    fun startDownload() {
        val pack = item.value ?: return
        when (mutableDownloadState.value) {
            2 -> return
            // The unlock is saved before downloading, so after a failed download the pack stays
            // unlocked and the retry starts from state 1.
            3 -> UnlockedStickers.add(pack.key)
        }
        mutableDownloadState.value = 4
        // Each progress value is published to downloadProgress, and the last lambda receives
        // whether the download finished.
        PackDownloader.download(pack.downloadUrl, packFile(pack.key), { progress.value = it }) { done ->
            if (done) {
                KeyboardStickers.add(pack.key)
            } else {
                Toast.makeText(App.getContext(), R.string.download_failed, Toast.LENGTH_SHORT).show()
            }
            mutableDownloadState.value = if (done) 5 else 1
        }
    }

    /** Adds the downloaded pack to the keyboard's sticker packs; a pack not downloaded is not added. */
    suspend fun applyStickerJob(activity: Activity) {
        val pack = item.value ?: return
        if (packFile(pack.key).isFile) KeyboardStickers.add(pack.key)
    }

    /**
     * The event is logged without a context, and parameters are built only when an intent is
     * present.
     */
    fun reportEvent(intent: Intent?, action: String) =
        Analytics.logEvent(null, "sticker_detail", action, intent?.let { buildTrackingParams(it, false) })

    fun reportUnlockEvent(intent: Intent?, action: String) =
        Analytics.logEvent(null, "sticker_unlock", action, intent?.let { buildTrackingParams(it, true) })

    fun buildTrackingParams(intent: Intent, unlock: Boolean): Bundle =
        bundleOf("page_name" to intent.getStringExtra("page_name"), "sticker" to item.value?.key, "unlock" to unlock)

    companion object {
        // The store is shared by every instance, so an unlock recorded in one view model is seen
        // by the next.
        val UnlockedStickers = UnlockStore("sticker_unlocks")

        fun packFile(key: String) = File(App.getContext().filesDir, "stickers/$key.zip")
    }
}
