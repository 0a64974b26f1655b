/* Part of the analytics stand-in (see g2/Analytics.kt): event parameters and page views. */
package tracking

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bralerix.plugin.track.TrackSpec
import g2.Analytics

object AnalyticsParamsFactory {
    fun create(context: Context) = Bundle().apply { putString("package", context.packageName) }

    fun fillSpec(target: TrackSpec, source: TrackSpec?) {
        source?.let { target.params.putAll(it.params) }
    }
}

object PageTracker {
    fun track(fragment: Fragment, pageName: String) = Analytics.logEvent(fragment.context, "page", pageName)
}

object Reporter {
    fun report(context: Context, category: String, action: String, extra: Map<String, String>) =
        Analytics.logEvent(context, category, action, extra)
}

/** Hands the report parameters of one screen on to the screen it opens. */
fun attachTrackingExtras(intent: android.content.Intent, params: Bundle) {
    intent.putExtras(params)
}

/** Hands a TrackSpec from one screen to the next in its intent. */
object TrackSpecHelper {
    private const val KEY = "track_spec"

    fun putToIntent(intent: android.content.Intent, spec: TrackSpec?) {
        spec?.let { intent.putExtra(KEY, it) }
    }

    fun fromIntent(intent: android.content.Intent): TrackSpec? = intent.getParcelableExtra(KEY)

    fun merge(target: TrackSpec, src: TrackSpec) = AnalyticsParamsFactory.fillSpec(target, src)
}

object EventTracker {
    fun track(context: Context?, category: String, action: String, params: Bundle) = Analytics.logEvent(context, category, action, params)
}
