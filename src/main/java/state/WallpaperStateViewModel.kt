package state

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralerix.data.model.wallpaper.Wallpaper

/** What the wallpaper detail's pages share: the wallpaper on screen and the actions taken on it. */
class WallpaperStateViewModel : ViewModel() {
    var currentWallpaper: Wallpaper? = null
    val applyEvent = MutableLiveData<Unit>()
    val unlockedEvent = MutableLiveData<Unit>()
    val unlockClickEvent = MutableLiveData<Unit>()
}
