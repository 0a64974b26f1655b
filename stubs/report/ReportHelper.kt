/* Part of the analytics stand-in (see g2/Analytics.kt): the parameters every report carries. */
package report

import android.content.Context

object ReportHelper {
    fun newExtra(context: Context): MutableMap<String, String> = mutableMapOf("package" to context.packageName)
}
