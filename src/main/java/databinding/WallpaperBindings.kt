/*
 * Binds the wallpaper views: the home page with tabs and pager, the preview page and its rows, a
 * detail cell, and the download recommendation page with four sections. Most bindings find their
 * views once when they are built. The preview binding instead finds each view lazily, on first
 * read, which lets one class serve two layouts that hold different subsets of the ids.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.ui.StatusView
import app.wallpaper.preview.WallpaperLayout
import com.google.android.material.tabs.TabLayout
import com.ikeyboard.theme.galaxy.butterfly.R

/** View binding of R.layout.wallpaper_home. */
class WallpaperHomeBinding(private val rootView: View) : ViewBinding {
    val viewPager2: ViewPager2 = rootView.findViewById(R.id.viewPager2)
    val tabLayout: TabLayout = rootView.findViewById(R.id.tabLayout)
    val appMore: View = rootView.findViewById(R.id.appMore)
    val categoryStatusView: StatusView = rootView.findViewById(R.id.categoryStatusView)
    val tabContainer: View = rootView.findViewById(R.id.tabContainer)
    val ivPartnerEntry: ImageView = rootView.findViewById(R.id.ivPartnerEntry)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            WallpaperHomeBinding(inflater.inflate(R.layout.wallpaper_home, parent, attachToParent))
    }
}

/**
 * View binding of R.layout.wallpaper_preview (the preview page, [inflate]) and of
 * R.layout.wallpaper_preivew_item (a preview row, [bind]); each view is found when first used.
 */
class WallpaperPreviewBinding(private val rootView: View) : ViewBinding {
    /**
     * Each lazy delegate runs findViewById only on first read and keeps the result. A binding made
     * by bind for a row therefore never searches for page-only ids unless they are read.
     */
    val loadingView: View by lazy { rootView.findViewById(R.id.loadingView) }
    val loadingBar: View by lazy { rootView.findViewById(R.id.loadingBar) }
    val statusView: StatusView by lazy { rootView.findViewById(R.id.statusView) }
    val ivPreview: ImageView by lazy { rootView.findViewById(R.id.ivPreview) }
    val wallpaperLayout: WallpaperLayout by lazy { rootView.findViewById(R.id.wallpaperLayout) }
    val ivSetup: View by lazy { rootView.findViewById(R.id.ivSetup) }
    val ivUnlock: View by lazy { rootView.findViewById(R.id.ivUnlock) }
    val layoutPreviewGuid: View by lazy { rootView.findViewById(R.id.layoutPreviewGuid) }
    val tvFindMore: View by lazy { rootView.findViewById(R.id.tvFindMore) }
    val previewRV: RecyclerView by lazy { rootView.findViewById(R.id.previewRV) }
    val tvAuthorName: TextView by lazy { rootView.findViewById(R.id.tvAuthorName) }
    val tvAction: TextView by lazy { rootView.findViewById(R.id.tvAction) }

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates the preview page. With attachToParent true the returned root is the parent, and
         * the lazy lookups then search the parent's tree.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            WallpaperPreviewBinding(inflater.inflate(R.layout.wallpaper_preview, parent, attachToParent))

        /**
         * Wraps an existing row view; only fields whose ids the row holds should be read.
         */
        fun bind(view: View) = WallpaperPreviewBinding(view)
    }
}

/** View binding of R.layout.wallpaper_detail_item. */
class ItemWallpaperDetailBinding(private val rootView: View) : ViewBinding {
    /**
     * Both images of a detail cell are found once, when bind wraps the cell's view.
     */
    val wallpaperIV: ImageView = rootView.findViewById(R.id.wallpaperIV)
    val sceneIV: ImageView = rootView.findViewById(R.id.sceneIV)

    override fun getRoot() = rootView

    companion object {
        /**
         * bind does no inflation, and the given view must hold both ids.
         */
        fun bind(view: View) = ItemWallpaperDetailBinding(view)
    }
}

/** View binding of R.layout.fragment_download_recommend. */
class FragmentDownloadRecommendBinding(private val rootView: View) : ViewBinding {
    /**
     * The fields come in one set per section: a title, a list and, for every section but
     * wallpaper, a "more" view.
     */
    val scrollView: NestedScrollView = rootView.findViewById(R.id.scrollView)
    val tvSticker: TextView = rootView.findViewById(R.id.tvSticker)
    val tvTheme: TextView = rootView.findViewById(R.id.tvTheme)
    val tvTextArt: TextView = rootView.findViewById(R.id.tvTextArt)
    val tvWallpaper: TextView = rootView.findViewById(R.id.tvWallpaper)
    val tvStickerMore: View = rootView.findViewById(R.id.tvStickerMore)
    val tvThemeMore: View = rootView.findViewById(R.id.tvThemeMore)
    val tvTextArtMore: View = rootView.findViewById(R.id.tvTextArtMore)
    val rvSticker: RecyclerView = rootView.findViewById(R.id.rvSticker)
    val rvTheme: RecyclerView = rootView.findViewById(R.id.rvTheme)
    val rvTextArt: RecyclerView = rootView.findViewById(R.id.rvTextArt)
    val rvWallpaper: RecyclerView = rootView.findViewById(R.id.rvWallpaper)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentDownloadRecommendBinding(inflater.inflate(R.layout.fragment_download_recommend, parent, attachToParent))
    }
}
