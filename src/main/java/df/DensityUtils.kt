/*
 * Converts dp to pixels with the context's display density, reads the screen width, resets an
 * activity's metrics to the application's, and checks for a connected network.
 */
package df

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager

object DensityUtils {
    /**
     * Adds 0.5 before truncating, so the result rounds to the nearest pixel. For example, 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = dpToPx(context, dp)

    /** Keeps [activity]'s density the system's, so that the app's dp sizes hold on every screen. */
    @JvmStatic
    fun adjust(activity: Activity) {
        activity.resources.displayMetrics.setTo(activity.applicationContext.resources.displayMetrics)
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // A missing service or no active network both give false.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
