package web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener

/** Hands a WebView download to whichever app views its URL; does nothing when none can. */
class WebDownloadListener(private val activity: Activity) : DownloadListener {

    override fun onDownloadStart(
        url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long
    ) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url ?: return))
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }
}
