package li

import android.app.Activity
import android.content.Intent
import app.home.MainActivity
import remoteconfig.ChangeNotifier
import java.lang.ref.WeakReference

/** The splash flow: its screen hears when the splash settings are in, and opens the main screen. */
object SplashCallbacks {
    fun interface SplashStateListener {
        fun onComplete()
    }

    private var listener: WeakReference<SplashStateListener>? = null
    private var openedFrom: WeakReference<Activity>? = null

    fun register(listener: SplashStateListener) {
        this.listener = WeakReference(listener)
    }

    /** The remote config holds the splash settings: the splash may go on. */
    val changeListener = ChangeNotifier.Listener { listener?.get()?.onComplete() }

    /** Opens the main screen once per splash, with the splash's "data" extra if any. */
    fun openMain(activity: Activity, data: String? = null) {
        if (openedFrom?.get() === activity) return
        openedFrom = WeakReference(activity)
        activity.startActivity(Intent(activity, MainActivity::class.java).putExtra("data", data))
    }
}
