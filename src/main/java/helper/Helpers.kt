package helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.ikeyboard.theme.galaxy.butterfly.R

object ShareHelper {
    /** Lets the user pick an app to send [text] with. */
    fun share(context: Context, text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, null))
    }
}

object PlaceholderHelper {
    /** Fills the screen's preview with the placeholder until its picture arrives. */
    fun show(activity: Activity) {
        activity.findViewById<ImageView>(R.id.image_preview)?.setImageResource(R.drawable.img_placeholder_corners_12dp)
    }
}

object ActivityHelper {
    /** A page's content is on screen. */
    fun onContentShown(activity: Activity) = g2.Analytics.logEvent(activity, "page_content", activity.javaClass.simpleName)
}

object ScreenHelper {
    fun getScreenHeight(context: Context) = context.resources.displayMetrics.heightPixels
}
