package fj

import android.content.Intent
import android.os.Bundle

/** Hands a screen's report parameters on to the screen [this] opens. */
fun Intent.putReportParams(params: Bundle): Intent = putExtras(params)
