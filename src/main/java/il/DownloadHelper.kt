/*
 * Builds, for each download type, a listener that logs start and complete analytics events tagged
 * "unlock" or "download", and ignores progress. The strong listener field keeps alive the object
 * that listenerRef points to weakly, as long as this helper lives.
 */
package il

import android.app.Activity
import g2.Analytics
import java.lang.ref.WeakReference

/** Reports a detail page's download, started to unlock (type 0) or to download (type 1). */
class DownloadHelper(private val activity: Activity) {
    interface Listener {
        fun onDownloadStart()
        fun onProgress(progress: Int)
        fun onDownloadComplete()
    }

    private var listener: Listener? = null
    var listenerRef: WeakReference<Listener>? = null
        private set

    fun setDownloadType(type: Int) {
        val kind = if (type == 0) "unlock" else "download"
        listener = object : Listener {
            override fun onDownloadStart() = Analytics.logEvent(activity, "britenix_download", "start", kind)
            override fun onProgress(progress: Int) {}
            override fun onDownloadComplete() = Analytics.logEvent(activity, "britenix_download", "complete", kind)
        }
        listenerRef = WeakReference(listener)
    }
}
