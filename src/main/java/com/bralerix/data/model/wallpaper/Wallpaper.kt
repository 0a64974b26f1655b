package com.bralerix.data.model.wallpaper

import com.bralerix.data.model.Author
import com.bralerix.data.model.Item
import com.bralerix.data.model.JsonParcelable
import com.bralerix.data.model.jsonCreator
import com.bralerix.data.model.UnlockStore

/** A wallpaper as the content server lists it; a locked one needs a reward to be unlocked. */
data class Wallpaper(
    val key: String,
    val title: String?,
    val thumbUrl: String,
    val content: WallpaperContent,
    val author: Author?,
    val locked: Boolean,
) : JsonParcelable() {
    /** The wallpaper that ships with the app has no image on the server. */
    fun isInternalWallpaper() = content.imageUrl.isEmpty()

    companion object {
        @JvmField
        val CREATOR = jsonCreator<Wallpaper>()
    }
}

data class WallpaperContent(val imageUrl: String)

/** A row that previews one wallpaper on the home screen and the lock screen. */
class WallpaperPreviewItem(val wallpaper: Wallpaper?) : Item

/** Locked, and not unlocked yet on this device. */
fun Wallpaper?.isLocked() = this != null && locked && !UnlockedWallpapers.contains(key)

/** The wallpapers unlocked with a reward. */
val UnlockedWallpapers = UnlockStore("wallpaper_unlocks")
