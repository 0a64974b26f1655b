/*
 * ThemeContentViewModel requests one theme's detail as soon as it is built, posts the detail's
 * fields to its LiveData, and derives the pack's state from ThemeResolver, PackDownloader and the
 * shared unlock store. To unlock a theme, unlock() shows the rewarded ad. When the ad listener
 * then reports success, the listener records the key, asks for a try-out and starts the download.
 * Each later call to refreshDownloadState that finds the pack downloaded posts the try-out, and
 * only once. The listener is registered in init and removed in onCleared, so it lives exactly as
 * long as the model.
 */
package themedetail

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralerix.data.model.Author
import com.bralerix.data.model.ThemeDetail
import com.bralerix.data.model.UnlockStore
import com.bralerix.model.app.ResultData
import com.bralerix.request.PackDownloader
import com.bralerix.request.RequestManager
import com.bralerix.ui.theme.detail.ThemeContentActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import download.DownloadListener
import placements.UnlockRewardAd
import retrofit2.Call
import ro.post
import state.ThemeDownloadState
import xh.ThemeResolver

/**
 * One theme's detail from the content server, and its pack's state: free to download, locked
 * until a rewarded ad is watched, downloading, or downloaded. A theme unlocked with a reward is
 * downloaded at once, then tried.
 */
class ThemeContentViewModel(private val key: String?, val source: String?) : ViewModel() {
    val dataError: LiveData<Boolean> = MutableLiveData()
    val banner: LiveData<String?> = MutableLiveData()
    val authorAvatar: LiveData<String?> = MutableLiveData()
    val authorName: LiveData<String?> = MutableLiveData()
    val tryout: LiveData<String?> = MutableLiveData()
    val downloadSize: LiveData<Long> = MutableLiveData()
    val downloadState: LiveData<ThemeDownloadState> = MutableLiveData()
    val progressData = MutableLiveData<Int>()
    val downloadProgress: LiveData<Int> = progressData
    val failTipData = MutableLiveData<Boolean>()
    val downloadFailTip: LiveData<Boolean> = failTipData
    val themeDetail: LiveData<ThemeDetail> = MutableLiveData()
    val designerData = MutableLiveData<Author?>()
    val designerClick: LiveData<Author?> = designerData
    val selfDesignerData = MutableLiveData<Boolean>()
    val selfDesignerClick: LiveData<Boolean> = selfDesignerData

    /** A message to show, as a string resource. */
    val statusMessage: LiveData<Int> = MutableLiveData()
    val adLoading: LiveData<Boolean> = MutableLiveData()

    var theme: ThemeDetail? = null
        private set

    /** The user's own designer profile: none, as the app has no sign-in. */
    val currentDesigner: Author? = null
    val packageName get() = theme?.pkg_name
    val downloadUrl get() = theme?.downloadUrl
    /**
     * This is true only from unlock() until the ad reports success or closes. Ad callbacks that
     * arrive while this model has not asked for an ad are ignored.
     */
    private var unlocking = false
    /**
     * Set by a reward and cleared by the first refresh that finds the pack downloaded, so the
     * try-out is posted once.
     */
    private var tryWhenDownloaded = false

    private val rewardListener = object : DownloadListener() {
        override fun onDownloadSuccess(oid: String) {
            if (!unlocking) return
            unlocking = false
            // The key is stored before the refresh, so the new state no longer counts the theme as
            // locked.
            UnlockedThemes.add(key)
            tryWhenDownloaded = true
            refreshDownloadState()
            // download() refuses while the posted state still reads REWARD_UNLOCK.
            download()
        }

        override fun onAdClosed(oid: String) {
            unlocking = false
        }
    }

    init {
        UnlockRewardAd.addListener(rewardListener)
        // A null key is requested as an empty string.
        RequestManager.request(RequestManager.api.themeDetail(key.orEmpty()), object : RequestManager.Callback() {
            override fun onSuccess(call: Call<*>, result: Any?) {
                @Suppress("UNCHECKED_CAST")
                val detail = (result as ResultData<ThemeDetail>?)?.data ?: return onFailure(call)
                theme = detail
                themeDetail.post(detail)
                banner.post(detail.banner)
                authorAvatar.post(detail.author?.avatar)
                authorName.post(detail.author?.name)
                downloadSize.post(detail.size)
                // The state can only be derived now, because the package name and the download URL
                // both come from the detail.
                refreshDownloadState()
            }

            override fun onFailure(call: Call<*>) = dataError.post(true)

            override fun onNoNetwork() = dataError.post(true)
        })
    }

    fun download() {
        // Nothing happens until the detail has loaded.
        val url = downloadUrl ?: return
        if (downloadState.value == ThemeDownloadState.REWARD_UNLOCK) return
        // The pack goes to the file ThemeResolver names for the package. The refresh that follows
        // shows DOWNLOADING while the transfer runs.
        PackDownloader.download(url, ThemeResolver.packFile(packageName!!))
        refreshDownloadState()
    }

    /** Shows the rewarded ad; only its reward unlocks the theme. */
    fun unlock() {
        unlocking = true
        adLoading.post(true)
        UnlockRewardAd.showAd(null)
        adLoading.post(false)
        // The ad is checked at once. If none was shown, the model stops waiting for a reward and
        // tells the user that no ad is available.
        if (!UnlockRewardAd.isShown) {
            unlocking = false
            statusMessage.post(R.string.no_ad_available)
        }
    }

    fun refreshDownloadState() {
        // The checks run in this order: downloaded, then downloading, then locked, then free. For
        // example, a locked theme whose key is in UnlockedThemes and that is not downloading comes
        // out as FREE.
        val downloaded = ThemeResolver.Holder.INSTANCE.isDownloaded(packageName)
        downloadState.post(
            when {
                downloaded -> ThemeDownloadState.DOWNLOADED
                PackDownloader.isDownloading(downloadUrl) -> ThemeDownloadState.DOWNLOADING
                theme?.locked == true && !UnlockedThemes.contains(key) -> ThemeDownloadState.REWARD_UNLOCK
                else -> ThemeDownloadState.FREE
            },
        )
        // The try-out follows only a download that a reward started, and only once it has
        // finished.
        if (downloaded && tryWhenDownloaded) {
            tryWhenDownloaded = false
            tryout.post(theme?.name)
        }
    }

    /**
     * Removes the listener from the shared ad, so that a cleared model gets no more callbacks.
     */
    override fun onCleared() = UnlockRewardAd.removeListener(rewardListener)

    companion object {
        // Every detail view model shares this store, so an unlock recorded by one counts in all of
        // them.
        val UnlockedThemes = UnlockStore("theme_unlocks")
    }
}

/** Builds the detail's view model from the extras of the intent that opened it. */
class ThemeContentViewModelFactory(private val intent: Intent) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>) =
        ThemeContentViewModel(intent.getStringExtra(EXTRA_THEME_KEY), intent.getStringExtra(EXTRA_SOURCE)) as T

    companion object {
        const val EXTRA_THEME_KEY = "key_theme_key"
        const val EXTRA_SOURCE = "key_source"
        const val EXTRA_CATEGORY = "key_category_name"

        /** Opens the detail of the theme [key], tapped in the list [source] under [category]. */
        fun start(context: Context, key: String, source: String, category: String?) = context.startActivity(
            Intent(context, ThemeContentActivity::class.java).putExtra(EXTRA_THEME_KEY, key)
                .putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_CATEGORY, category),
        )
    }
}
