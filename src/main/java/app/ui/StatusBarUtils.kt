/*
 * Applies status and navigation bar styling through the ImmersionBar library: either one color
 * given by the caller, the app's status_bar color resource, or a transparent status bar with the
 * content drawn under it.
 */
package app.ui

import android.app.Activity
import androidx.annotation.ColorInt
import com.gyf.immersionbar.ImmersionBar
import com.ikeyboard.theme.galaxy.butterfly.R

object StatusBarUtils {
    /**
     * 设置状态栏、导航栏颜色和图标样式
     */
    fun setStatusBarColor(activity: Activity, @ColorInt color: Int) {
        // Any exception from ImmersionBar is swallowed, so a failure leaves the bars as they were
        // instead of crashing the caller.
        try {
            // The *ColorInt setters take an already resolved color value, unlike the resource-id
            // setters used in setStatusBarDefault.
            ImmersionBar.with(activity)
                .barColorInt(color)
                .statusBarColorInt(color)
                .navigationBarColorInt(color)
                .statusBarDarkFont(true, 0.2f)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .autoNavigationBarDarkModeEnable(true, 0.2f)
                .autoDarkModeEnable(true)
                .navigationBarEnable(true)
                .init()
        } catch (ignored: Exception) {
        }
    }

    /**
     * 设置应用默认状态栏、导航栏
     */
    fun setStatusBarDefault(activity: Activity) {
        try {
            ImmersionBar.with(activity)
                .barColor(R.color.status_bar)
                .statusBarColor(R.color.status_bar)
                .navigationBarColor(R.color.status_bar)
                .statusBarDarkFont(true, 0.2f)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .autoNavigationBarDarkModeEnable(true, 0.2f)
                .autoDarkModeEnable(true)
                .navigationBarEnable(true)
                .init()
        } catch (ignored: Exception) {
        }
    }

    /** Draws the content under a transparent status bar. */
    fun setTranslucent(activity: Activity) {
        try {
            // Only the status bar is changed here; the navigation bar is not configured.
            ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(true, 0.2f).init()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Same as setStatusBarDefault.
     */
    fun setup(activity: Activity) = setStatusBarDefault(activity)
}
