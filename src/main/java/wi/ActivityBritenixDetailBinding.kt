/*
 * Looks up each view of one inflated detail layout by id once, when the binding is built, and
 * keeps it in a field; inflate makes that layout without a parent, and getRoot hands it back for
 * the caller to show.
 */
package wi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ui.StatusView
import com.ikeyboard.theme.galaxy.butterfly.R
import databinding.LayoutDownloadProgressBinding

/** View binding of R.layout.activity_britenix_detail. */
class ActivityBritenixDetailBinding(private val rootView: View) : ViewBinding {
    /**
     * Each typed field holds a view found by id, so the layout must hold every id: a missing one
     * gives null, and Kotlin's null check on the platform-typed result throws while the binding is
     * built.
     */
    val imgBack: View = rootView.findViewById(R.id.imgBack)
    val imgShare: View = rootView.findViewById(R.id.imgShare)
    val tvResTitle: TextView = rootView.findViewById(R.id.tvResTitle)
    val flContentLayout: View = rootView.findViewById(R.id.flContentLayout)
    val rvResList: RecyclerView = rootView.findViewById(R.id.rvResList)
    val viewDetailStatus: StatusView = rootView.findViewById(R.id.viewDetailStatus)
    val adContainer: ViewGroup = rootView.findViewById(R.id.adContainer)
    val btnUnlock: View = rootView.findViewById(R.id.btnUnlock)
    val btnDownload: View = rootView.findViewById(R.id.btnDownload)
    val btnApply: View = rootView.findViewById(R.id.btnApply)
    val progressBar = LayoutDownloadProgressBinding(rootView.findViewById(R.id.progressBar))

    override fun getRoot() = rootView

    companion object {
        /**
         * With a null parent and attachToRoot false, the layout's root comes back unattached, and
         * the layout_ attributes on that root wait for whatever parent later takes it.
         */
        fun inflate(inflater: LayoutInflater) = ActivityBritenixDetailBinding(inflater.inflate(R.layout.activity_britenix_detail, null, false))
    }
}
