/*
 * Binds the kaomoji preview views: a grid cell and a list row, each a single text view, the
 * preview dialog with its list and status view, a download progress layout, and the unlock sheet
 * that nests that layout. Bindings with inflate create their views. Those with bind, and the
 * download progress one, wrap views that already exist.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ui.StatusView
import com.ikeyboard.theme.galaxy.butterfly.R

/** View binding of R.layout.item_kaomoji_preview_grid: one kaomoji cell. */
class ItemKaomojiPreviewGridBinding(private val rootView: View) : ViewBinding {
    val tvContent: TextView = rootView.findViewById(R.id.tvContent)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemKaomojiPreviewGridBinding(inflater.inflate(R.layout.item_kaomoji_preview_grid, parent, attachToParent))
    }
}

/** View binding of R.layout.item_kaomoji_preview_list: one text art or quote row. */
class ItemKaomojiPreviewListBinding(private val rootView: View) : ViewBinding {
    val tvContent: TextView = rootView.findViewById(R.id.tvContent)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemKaomojiPreviewListBinding(inflater.inflate(R.layout.item_kaomoji_preview_list, parent, attachToParent))

        /**
         * Wraps an existing row view without inflating, so a recycled row can be bound again; that
         * view must contain R.id.tvContent.
         */
        fun bind(view: View) = ItemKaomojiPreviewListBinding(view)
    }
}

/** View binding of R.layout.layout_download_progress, included by the detail page and the unlock sheet. */
class LayoutDownloadProgressBinding(private val rootView: View) : ViewBinding {
    val progressBar: ProgressBar = rootView.findViewById(R.id.progressDownload)
    /**
     * A second name for the same ProgressBar object, so a change made through either name is seen
     * through the other.
     */
    val progressDownload = progressBar

    override fun getRoot() = rootView
}

/** View binding of R.layout.dialog_kaomoji_preview. */
class DialogKaomojiPreviewBinding(private val rootView: View) : ViewBinding {
    val cvContent: View = rootView.findViewById(R.id.cvContent)
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    val ivClose: View = rootView.findViewById(R.id.ivClose)
    val flContentLayout: View = rootView.findViewById(R.id.flContentLayout)
    val rvResList: RecyclerView = rootView.findViewById(R.id.rvResList)
    val viewDetailStatus: StatusView = rootView.findViewById(R.id.viewDetailStatus)
    /**
     * Typed as ViewGroup, so the view under this id must be one; otherwise the assignment's cast
     * throws.
     */
    val adContainer: ViewGroup = rootView.findViewById(R.id.adContainer)

    override fun getRoot() = rootView

    companion object {
        /**
         * With attachToParent true the inflater returns the parent, so the binding would wrap the
         * parent rather than the dialog's own root.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            DialogKaomojiPreviewBinding(inflater.inflate(R.layout.dialog_kaomoji_preview, parent, attachToParent))
    }
}

/** View binding of R.layout.unlock_sheet. */
class UnlockSheetBinding(private val rootView: View) : ViewBinding {
    val tvUnlockTitle: TextView = rootView.findViewById(R.id.tvUnlockTitle)
    val llUnlockContent: View = rootView.findViewById(R.id.llUnlockContent)
    val btnUnlockAd: View = rootView.findViewById(R.id.btnUnlockAd)
    val cardUnlockAd: ViewGroup = rootView.findViewById(R.id.cardUnlockAd)
    /**
     * Wraps the view found under R.id.progressBarDownload, which must contain
     * R.id.progressDownload, since LayoutDownloadProgressBinding looks that id up inside it.
     */
    val progressBarDownload = LayoutDownloadProgressBinding(rootView.findViewById(R.id.progressBarDownload))
    val btnDownload: View = rootView.findViewById(R.id.btnDownload)
    val btnApply: TextView = rootView.findViewById(R.id.btnApply)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            UnlockSheetBinding(inflater.inflate(R.layout.unlock_sheet, parent, attachToParent))
    }
}
