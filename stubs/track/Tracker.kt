/* Part of the analytics stand-in (see g2/Analytics.kt): events reported with a TrackSpec. */
package track

import com.bralerix.plugin.track.TrackSpec
import g2.Analytics

object Tracker {
    fun report(category: String, action: String, spec: TrackSpec) = Analytics.logEvent(null, category, action, spec.params)
}

/** Adds [track]'s parameters to this spec. */
fun TrackSpec.setTrack(track: TrackSpec?) = tracking.AnalyticsParamsFactory.fillSpec(this, track)
