/*
 * Binds the sticker detail page and the pack page for stickers or emoticons, each inflated without
 * a parent. The pack binding gives two names to one icon view and two names to one list.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.galaxy.butterfly.R

/** View binding of R.layout.activity_sticker_detail. */
class ActivityStickerDetailBinding(private val rootView: View) : ViewBinding {
    val ivIcon: ImageView = rootView.findViewById(R.id.ivIcon)
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    val actionContainer: View = rootView.findViewById(R.id.actionContainer)
    val tvDownload: View = rootView.findViewById(R.id.tvDownload)
    val tvUnlock: View = rootView.findViewById(R.id.tvUnlock)
    val tvApply: View = rootView.findViewById(R.id.tvApply)
    val pbDownloadPercent: ProgressBar = rootView.findViewById(R.id.pbDownloadPercent)
    val rvList: RecyclerView = rootView.findViewById(R.id.rvList)
    val ivClose: View = rootView.findViewById(R.id.ivClose)
    val ivShare: View = rootView.findViewById(R.id.ivShare)
    val adContainer: ViewGroup = rootView.findViewById(R.id.adContainer)

    override fun getRoot() = rootView

    companion object {
        /**
         * No parent is given, so the caller attaches the root, for instance with setContentView.
         */
        fun inflate(inflater: LayoutInflater) = ActivityStickerDetailBinding(inflater.inflate(R.layout.activity_sticker_detail, null, false))
    }
}

/**
 * Data binding of R.layout.activity_pack_content, the page of one sticker or emoticon pack: the
 * pack's icon (avatarImage, iconImage), its list (stickerList, emoticonList), and the views of each
 * state. The variable `disabled` turns the action view off.
 */
class ActivityPackContentBinding(private val rootView: View) : ViewBinding {
    val avatarImage: ImageView = rootView.findViewById(R.id.avatarImage)
    /**
     * Another name for avatarImage. Both point to one ImageView, so code using either name changes
     * the same view.
     */
    val iconImage = avatarImage
    val nameText: TextView = rootView.findViewById(R.id.nameText)
    val namePlaceholder: View = rootView.findViewById(R.id.namePlaceholder)
    val stickerPanel: View = rootView.findViewById(R.id.stickerPanel)
    val listContainer: View = rootView.findViewById(R.id.listContainer)
    /**
     * Looks up R.id.packList. emoticonList below is this same RecyclerView, so an adapter set
     * through one name is the adapter of the other.
     */
    val stickerList: RecyclerView = rootView.findViewById(R.id.packList)
    val emoticonList = stickerList
    val loadingView: View = rootView.findViewById(R.id.loadingView)
    val contentView: View = rootView.findViewById(R.id.contentView)
    val errorView: View = rootView.findViewById(R.id.errorView)
    val actionView: View = rootView.findViewById(R.id.actionView)

    override fun getRoot() = rootView

    /**
     * setDisabled(true) sets isEnabled to false and setDisabled(false) sets it to true. Only
     * actionView is touched, and the state lasts until the next call.
     */
    fun setDisabled(disabled: Boolean) {
        actionView.isEnabled = !disabled
    }

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityPackContentBinding(inflater.inflate(R.layout.activity_pack_content, null, false))
    }
}
