/* Part of the ad network stand-in (see wd/AdManager.kt): the unlock sheet's native and rewarded ads. */
package ad

import android.app.Activity
import android.view.ViewGroup

/** The unlock sheet's native ad. */
class AdPresenter(oid: String) : wd.NativeAd(oid) {
    fun loadAd(container: ViewGroup, activity: Activity) {
        load(activity)
        show(container)
    }
}

/** The rewarded ad that unlocks a resource: requestPermission shows it. */
class PermissionHelper(oid: String) : wd.Ad(oid) {
    fun requestPermission(activity: Activity?) = showAd(activity)
}
