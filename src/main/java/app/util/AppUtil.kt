package app.util

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import extensions.launchSafely
import java.io.File

object AppDirs {
    /** The cache's folder [name], made when missing; the file provider shares the cache. */
    fun cacheSubDir(context: Context, name: String) = File(context.cacheDir, name).apply { mkdirs() }
}

object ActivityLaunchers {
    fun launch(launcher: ActivityResultLauncher<Intent>, intent: Intent) = launcher.launchSafely(intent)
}
