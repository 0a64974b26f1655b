package com.bralerix.data.model.wallpaper

import android.os.Parcel
import android.os.Parcelable
import com.bralerix.data.model.Author
import com.bralerix.data.model.Item
import com.bralerix.data.model.UnlockStore
import com.google.gson.Gson

/** A wallpaper as the content server lists it; a locked one needs a reward to be unlocked. */
data class Wallpaper(
    val key: String,
    val title: String?,
    val thumbUrl: String,
    val content: WallpaperContent,
    val author: Author?,
    val locked: Boolean,
) : Parcelable {
    /** The wallpaper that ships with the app has no image on the server. */
    fun isInternalWallpaper() = content.imageUrl.isEmpty()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Wallpaper> {
            override fun createFromParcel(source: Parcel): Wallpaper = Gson().fromJson(source.readString(), Wallpaper::class.java)
            override fun newArray(size: Int) = arrayOfNulls<Wallpaper>(size)
        }
    }
}

data class WallpaperContent(val imageUrl: String)

/** A row that previews one wallpaper on the home screen and the lock screen. */
class WallpaperPreviewItem(val wallpaper: Wallpaper?) : Item

/** Locked, and not unlocked yet on this device. */
fun Wallpaper?.isLocked() = this != null && locked && !UnlockedWallpapers.contains(key)

/** The wallpapers unlocked with a reward. */
val UnlockedWallpapers = UnlockStore("wallpaper_unlocks")
