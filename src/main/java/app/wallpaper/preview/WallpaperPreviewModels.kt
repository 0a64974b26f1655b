/*
 * Backs the wallpaper detail and preview screens. WallpaperDetailViewModel fetches a wallpaper and
 * publishes it, its content, and the loading, error and lock state as LiveData.
 * WallpaperPreviewViewModel times the first-run guide and the "find more" hint. WallpaperLayout
 * draws the content at a scaled screen size. The screen calls loadData, draws the content, then
 * calls onPreviewReady to end loading.
 */
package app.wallpaper.preview

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.invisible
import app.ui.visible
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.data.model.wallpaper.WallpaperContent
import com.bralerix.data.model.wallpaper.isLocked
import com.bralerix.model.app.ResultData
import com.bralerix.plugin.manager.App
import com.bralerix.request.RequestManager
import com.bumptech.glide.Glide
import g2.Analytics
import kotlinx.coroutines.delay
import retrofit2.Call
import ro.LiveDataValue

/** One wallpaper of the detail screen: loads it from the content server and tells whether it is locked. */
class WallpaperDetailViewModel : ViewModel() {
    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingData
    private val errorData = MutableLiveData<Boolean>()
    val loadError: LiveData<Boolean> = errorData
    private val wallpaperData = MutableLiveData<Wallpaper>()
    val wallpaper: LiveData<Wallpaper> = wallpaperData
    private val contentData = MutableLiveData<WallpaperContent>()
    val wallpaperContent: LiveData<WallpaperContent> = contentData
    private val unlockData = MutableLiveData<Int>()

    /** [FREE], [LOCKED] or [UNLOCKED]. */
    val unlockState: LiveData<Int> = unlockData
    /**
     * Set only by show, and null until a wallpaper has been shown.
     */
    var currentWallpaper: Wallpaper? = null
        private set

    fun loadData(preview: Wallpaper) {
        // Internal wallpapers skip the request and never touch the loading or error flags.
        if (preview.isInternalWallpaper()) return show(preview)
        loadingData.value = true
        errorData.value = false
        RequestManager.request(RequestManager.api.wallpaper(preview.key), object : RequestManager.Callback() {
            // A null result, or a result without data, is treated as a failure, so the screen sees
            // the error flag instead of an empty wallpaper.
            override fun onSuccess(call: Call<*>, result: Any?) {
                @Suppress("UNCHECKED_CAST")
                (result as ResultData<Wallpaper>?)?.data?.let { show(it) } ?: onFailure(call)
            }

            override fun onFailure(call: Call<*>) = onLoadFailed()

            override fun onNoNetwork() = onLoadFailed()
        })
    }

    private fun onLoadFailed() {
        loadingData.value = false
        errorData.value = true
    }

    /**
     * Loading is left true here. It ends when the view calls onPreviewReady, or in onLoadFailed.
     */
    private fun show(wallpaper: Wallpaper) {
        currentWallpaper = wallpaper
        wallpaperData.value = wallpaper
        contentData.value = wallpaper.content
        onWallpaperUnlocked()
    }

    fun onPreviewReady() {
        loadingData.value = false
    }

    /**
     * isLocked() is checked first, so LOCKED wins. A wallpaper whose locked flag is true but which
     * isLocked() does not count as locked reports UNLOCKED; anything else, including no current
     * wallpaper that passes neither check, gives FREE.
     */
    fun onWallpaperUnlocked() {
        val wallpaper = currentWallpaper
        unlockData.value = when {
            wallpaper.isLocked() -> LOCKED
            wallpaper?.locked == true -> UNLOCKED
            else -> FREE
        }
    }

    fun reportDetailEvent(args: Bundle?, action: String) = report("wallpaper_detail", args, action)

    fun reportPreviewEvent(args: Bundle?, action: String) = report("wallpaper_preview", args, action)

    fun reportFindMoreEvent(args: Bundle?, action: String) = report("wallpaper_find_more", args, action)

    /**
     * The page name is the args' "page_name" string, or null when args is null.
     */
    private fun report(category: String, args: Bundle?, action: String) =
        Analytics.logEvent(App.getContext(), category, action, args?.getString("page_name"))

    /**
     * The three states are compared by value only.
     */
    companion object {
        const val FREE = 1
        const val LOCKED = 2
        const val UNLOCKED = 4
    }
}

/** The preview's hints: the guide on the first preview, then the "find more" hint. */
class WallpaperPreviewViewModel : ViewModel() {
    var from: Int? = null
    var key: Wallpaper? = null
    private val guide = MutableLiveData<LiveDataValue<Boolean>>()
    val previewGuideVisible: LiveData<LiveDataValue<Boolean>> = guide
    private val findMore = MutableLiveData<LiveDataValue<Unit>>()
    val findMoreEvent: LiveData<LiveDataValue<Unit>> = findMore
    /**
     * Tracks whether this instance showed the guide; the stored preference only stops the guide
     * from showing again.
     */
    private var guideShown = false

    /**
     * The guide flag is stored before the guide is shown, so it shows at most once for the app's
     * data. After three seconds the hint fires only if key still equals this wallpaper, so it is
     * dropped when key was changed meanwhile.
     */
    suspend fun previewWallpaper(wallpaper: Wallpaper) {
        val prefs = App.getContext().getSharedPreferences("wallpaper_preview", Context.MODE_PRIVATE)
        if (!prefs.getBoolean(KEY_GUIDE, false)) {
            prefs.edit().putBoolean(KEY_GUIDE, true).apply()
            guideShown = true
            guide.value = LiveDataValue(true)
        }
        delay(FIND_MORE_DELAY)
        if (key == wallpaper) findMore.value = LiveDataValue(Unit)
    }

    /** The guide asks to tilt the phone: once it is tilted, the guide goes. */
    fun handleOrientationChanged(orientation: Int) {
        // An orientation from 30 to 330 inclusive counts as tilted: 90 hides the guide, while 10
        // or 350 leave it. Only a guide shown by this instance is hidden.
        if (!guideShown || orientation !in TILT..360 - TILT) return
        guideShown = false
        guide.value = LiveDataValue(false)
    }

    companion object {
        private const val KEY_GUIDE = "guide_shown"
        private const val FIND_MORE_DELAY = 3000L
        private const val TILT = 30
    }
}

/** The wallpaper as the screen shows it, decoded at the size it has here: [viewScale] of the screen's. */
class WallpaperLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    var viewScale = 1f

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    /**
     * For example, a 1080 by 2340 screen at viewScale 0.5 is decoded at 540 by 1170. The floor of
     * 1 keeps a zero scale from requesting a zero size. An empty URL returns early and leaves the
     * current image in place.
     */
    fun setData(content: WallpaperContent) {
        if (content.imageUrl.isEmpty()) return
        val screen = resources.displayMetrics
        Glide.with(this).load(content.imageUrl)
            .override((screen.widthPixels * viewScale).toInt().coerceAtLeast(1), (screen.heightPixels * viewScale).toInt().coerceAtLeast(1))
            .into(this)
    }

    fun show() = visible()

    fun hide() = invisible()

    /**
     * Cancels this view's Glide request and lets go of its image.
     */
    fun release() = Glide.with(this).clear(this)
}
