package unlock

import ad.AdPresenter
import ad.PermissionHelper
import android.app.Activity
import android.view.View

/** Hears a resource's download: its progress, its end, and that it is ready to apply. */
interface ProgressListener {
    fun updateProgress(progress: Int)
    fun showDownloadSuccess()
    fun notifyReady()
}

/**
 * The preview popup's side of the unlock sheet. Its defaults answer the sheet's questions
 * (presenter.UnlockPresenter): the sheet's watch-ad tap unlocks, its apply opens the try-out, and
 * the sheet hears the download through setCallback.
 */
interface UnlockPresenter : presenter.UnlockPresenter {
    val title: String
    val bannerPlacement: PermissionHelper
    val adPlacement: AdPresenter
    fun onUnlock()
    fun openTryout()
    fun setCallback(callback: ProgressListener)
    fun search(query: String)

    override fun lifecycleHelper() = bannerPlacement
    override fun title(): CharSequence? = title
    override fun onSuccess() {}
    override fun attachView(view: presenter.ProgressListener?) {
        view?.let { setCallback(it) }
    }
    override fun adPresenter() = adPlacement
    override fun reportClick() = onUnlock()
    override fun apply(activity: Activity, view: View) = openTryout()
}
