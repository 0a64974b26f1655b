package eq

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import extensions.launchSafely

/** Launches [intent]; nothing happens when no activity takes it. */
object j_2 {
    @JvmStatic
    fun I(launcher: ActivityResultLauncher<Intent>, intent: Intent) = launcher.launchSafely(intent)
}
