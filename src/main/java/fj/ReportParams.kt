package fj

import android.content.Intent
import android.os.Bundle

/** Hands a screen's report parameters on to the screen [this] opens. */
fun Intent.putReportParams(params: Bundle): Intent = putExtras(params)

/** Adds [track]'s parameters to this spec. */
fun com.bralerix.plugin.track.TrackSpec.putAll(track: com.bralerix.plugin.track.TrackSpec?) = tracking.AnalyticsParamsFactory.fillSpec(this, track)
