/*
 * Holds the view bindings of the DIY theme maker: the create page with its tabs and pager, a tab
 * cell, the resource list fragment, a sound cell, the part-save page with its nested progress
 * binding, and the image crop page. Each binding looks all its views up once when it is built.
 * Those built by inflate also inflate the layout, while those built by bind wrap a view that
 * already exists. LayoutSaveProgressBinding is built only by ActivityDiyPartSaveBinding, from the
 * included view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.ui.StatusView
import com.bralerix.widget.CropImageView
import com.bralerix.widget.DiyKeyboardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.ikeyboard.theme.galaxy.butterfly.R

/** View binding of R.layout.activity_create_theme. */
class ActivityCreateThemeBinding(private val rootView: View) : ViewBinding {
    /**
     * These lookups run once, in declaration order, when the binding is constructed.
     */
    val ivBack: View = rootView.findViewById(R.id.ivBack)
    val tvSave: View = rootView.findViewById(R.id.tvSave)
    val tabLayout: TabLayout = rootView.findViewById(R.id.tabLayout)
    val viewPager: ViewPager2 = rootView.findViewById(R.id.viewPager)
    val adContainer: FrameLayout = rootView.findViewById(R.id.adContainer)
    val fbPreview: FloatingActionButton = rootView.findViewById(R.id.fbPreview)
    val flPreviewContent: View = rootView.findViewById(R.id.flPreviewContent)

    override fun getRoot() = rootView

    companion object {
        /**
         * Passes parent and attachToParent straight to LayoutInflater. With attachToParent true
         * the inflater returns the parent, not the layout's root, so the binding's root and every
         * lookup then belong to the parent's whole tree.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ActivityCreateThemeBinding(inflater.inflate(R.layout.activity_create_theme, parent, attachToParent))
    }
}

/** View binding of R.layout.item_diy_tab_layout. */
class ItemDiyTabLayoutBinding(private val rootView: View) : ViewBinding {
    val ivCompat: ImageView = rootView.findViewById(R.id.ivCompat)
    val indicator: View = rootView.findViewById(R.id.indicator)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemDiyTabLayoutBinding(inflater.inflate(R.layout.item_diy_tab_layout, parent, attachToParent))
    }
}

/** View binding of R.layout.fragment_diy_resource. */
class FragmentDiyResourceBinding(private val rootView: View) : ViewBinding {
    val recyclerList: RecyclerView = rootView.findViewById(R.id.recyclerList)
    val statusPage: StatusView = rootView.findViewById(R.id.statusPage)

    override fun getRoot() = rootView

    companion object {
        /**
         * Wraps a view the fragment already has and does no inflation; that view must hold both
         * ids.
         */
        fun bind(view: View) = FragmentDiyResourceBinding(view)
    }
}

/** View binding of R.layout.item_diy_sound_view_holder. */
class ItemDiySoundBinding(private val rootView: View) : ViewBinding {
    /**
     * The field is named ivContent but it looks up R.id.ivThumb; callers use the field's name.
     */
    val ivContent: ImageView = rootView.findViewById(R.id.ivThumb)
    val bgSelected: View = rootView.findViewById(R.id.bgSelected)
    val ivSelected: View = rootView.findViewById(R.id.ivSelected)
    val bgLoading: View = rootView.findViewById(R.id.bgLoading)
    val loadingBar: View = rootView.findViewById(R.id.loadingBar)

    override fun getRoot() = rootView

    companion object {
        fun bind(view: View) = ItemDiySoundBinding(view)
    }
}

/** View binding of R.layout.layout_save_progress, included by the DIY save pages. */
class LayoutSaveProgressBinding(private val rootView: View) : ViewBinding {
    val tvProgress: TextView = rootView.findViewById(R.id.tvProgress)

    override fun getRoot() = rootView
}

/** View binding of R.layout.activity_diy_part_save. */
class ActivityDiyPartSaveBinding(private val rootView: View) : ViewBinding {
    val keyboardView: DiyKeyboardView = rootView.findViewById(R.id.keyboardView)
    /**
     * Wraps the included view found under R.id.progressBar. The include's id must therefore stay
     * progressBar, and that view must contain R.id.tvProgress for the nested lookup.
     */
    val progressBar = LayoutSaveProgressBinding(rootView.findViewById(R.id.progressBar))
    val adContainer: FrameLayout = rootView.findViewById(R.id.adContainer)
    val ivBack: View = rootView.findViewById(R.id.ivBack)
    val btnAction: View = rootView.findViewById(R.id.btnAction)
    val btnSaveNow: View = rootView.findViewById(R.id.btnSaveNow)
    val btnBack: View = rootView.findViewById(R.id.btnBack)
    val llBackGroup: View = rootView.findViewById(R.id.llBackGroup)

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflated with no parent, so the caller attaches the root itself.
         */
        fun inflate(inflater: LayoutInflater) = ActivityDiyPartSaveBinding(inflater.inflate(R.layout.activity_diy_part_save, null, false))
    }
}

/** View binding of R.layout.activity_image_scissor. */
class ActivityImageScissorBinding(private val rootView: View) : ViewBinding {
    val cropView: CropImageView = rootView.findViewById(R.id.cropView)
    val btnApply: View = rootView.findViewById(R.id.btnApply)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityImageScissorBinding(inflater.inflate(R.layout.activity_image_scissor, null, false))
    }
}
