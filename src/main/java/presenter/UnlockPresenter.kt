package presenter

import ad.AdPresenter
import ad.PermissionHelper
import android.app.Activity
import android.view.View

/** The unlock sheet's view: it shows the download's progress and its end. */
interface ProgressListener : unlock.ProgressListener {
    fun showLoading()

    override fun notifyReady() = showDownloadSuccess()
}

/** What the unlock sheet asks of the screen that opened it. */
interface UnlockPresenter {
    /** The rewarded ad that unlocks the resource. */
    fun lifecycleHelper(): PermissionHelper?
    fun title(): CharSequence?
    fun onSuccess()
    fun attachView(view: ProgressListener?)
    fun adPresenter(): AdPresenter?
    fun reportClick()
    fun apply(activity: Activity, view: View)
}
