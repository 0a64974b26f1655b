package sf

import android.content.Intent
import android.os.Bundle

/** The report parameters an intent carries: where its screen was opened from. */
object IntentParams {
    fun getReportParams(intent: Intent?) = Bundle().apply { putString("key_source", intent?.getStringExtra("key_source")) }
}
