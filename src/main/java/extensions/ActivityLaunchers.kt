package extensions

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

/** Launches [intent]; nothing happens when no activity can take it. */
fun ActivityResultLauncher<Intent>.launchSafely(intent: Intent) {
    try {
        launch(intent)
    } catch (e: ActivityNotFoundException) {
    }
}

/** Gives a screen the app's status bar. */
fun setupActivity(activity: android.app.Activity) = app.ui.StatusBarUtils.setup(activity)
