package state

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.bralerix.data.model.wallpaper.Wallpaper

/** What the wallpaper detail's pages share: the wallpaper on screen and the actions taken on it. */
class WallpaperStateViewModel : ViewModel() {
    var currentWallpaper: Wallpaper? = null
    val applyEvent = WallpaperAction()
    val unlockedEvent = WallpaperAction()
    val unlockClickEvent = WallpaperAction()
}

/** An action taken on the wallpaper: an observer hears those taken after it starts observing, none from before. */
class WallpaperAction : MutableLiveData<Any>() {
    fun take() {
        value = Any()
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in Any>) {
        val before = value
        super.observe(owner) { if (it !== before) observer.onChanged(it) }
    }
}
