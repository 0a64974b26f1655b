package helpers

import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri
import com.ikeyboard.theme.galaxy.butterfly.R

object ResourceUtils {
    /** The address of the wallpaper that ships with the app, for Glide to load. */
    @JvmStatic
    fun getResourceUri(res: Resources): Uri = Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
        .authority(res.getResourcePackageName(R.drawable.wallpaper_default))
        .appendPath(res.getResourceTypeName(R.drawable.wallpaper_default))
        .appendPath(res.getResourceEntryName(R.drawable.wallpaper_default)).build()
}
