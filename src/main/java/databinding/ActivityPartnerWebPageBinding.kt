/*
 * Inflates the partner web page layout and exposes its views as typed fields, each found once when
 * the binding is built. The layout's root must be a LinearLayout, because inflate casts it to one.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.galaxy.butterfly.R

/** View binding of R.layout.activity_partner_web_page. */
class ActivityPartnerWebPageBinding(
    private val rootView: LinearLayout,
    val name: TextView,
    val ivBack: View,
    val tvCountDown: TextView,
    val llAppluckFinish: LinearLayout,
    val progressBar: ProgressBar,
    val webView: WebView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityPartnerWebPageBinding {
            // The layout is inflated with no parent and is not attached, so the caller must set
            // the returned root as the page's content. A root of any other type makes the cast
            // throw ClassCastException.
            val view = inflater.inflate(R.layout.activity_partner_web_page, null, false) as LinearLayout
            // Arguments are matched to the constructor by position, so each lookup must stay in
            // the same order as the parameters. Each id is searched only once, here.
            return ActivityPartnerWebPageBinding(
                view,
                view.findViewById(R.id.name),
                view.findViewById(R.id.ivBack),
                view.findViewById(R.id.tvCountDown),
                view.findViewById(R.id.llAppluckFinish),
                view.findViewById(R.id.progressBar),
                view.findViewById(R.id.webView),
            )
        }
    }
}
