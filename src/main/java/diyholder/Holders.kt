/*
 * Provides the view holders for the DIY background and option lists, each wrapping a small binding
 * that looks up its views once at construction. Background and current-theme cells inflate the
 * same item_diy_background layout. Action and title cells cast the inflated root itself. Every
 * create inflates without attaching to the parent, as RecyclerView requires.
 */
package diyholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.galaxy.butterfly.R

/** View binding of R.layout.item_diy_background: a picture that may be picked or loading. */
class ItemDiyBackgroundBinding(val root: View) {
    /**
     * These fields are non-null, so a layout missing any of these ids makes construction fail with
     * a NullPointerException.
     */
    val ivThumb: ImageView = root.findViewById(R.id.ivThumb)
    val bgSelected: View = root.findViewById(R.id.bgSelected)
    val ivSelected: View = root.findViewById(R.id.ivSelected)
    val bgLoading: View = root.findViewById(R.id.bgLoading)
    val loadingBar: View = root.findViewById(R.id.loadingBar)
}

/**
 * DiyOptionAdapter uses this holder too, for key styles and effects.
 */
class DiyBackgroundViewHolder(val binding: ItemDiyBackgroundBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup) =
            DiyBackgroundViewHolder(ItemDiyBackgroundBinding(inflater.inflate(R.layout.item_diy_background, parent, false)))
    }
}

/** The current theme's background: the same cell. */
class BackgroundCurrentThemeViewHolder(val binding: ItemDiyBackgroundBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup) =
            BackgroundCurrentThemeViewHolder(ItemDiyBackgroundBinding(inflater.inflate(R.layout.item_diy_background, parent, false)))
    }
}

class ActionBinding(val root: View) {
    /**
     * The layout's root must itself be an ImageView, or this cast throws.
     */
    val ivAction: ImageView = root as ImageView
}

/** The gallery or the camera. */
class BackgroundActionViewHolder(val binding: ActionBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup) =
            BackgroundActionViewHolder(ActionBinding(inflater.inflate(R.layout.item_diy_action, parent, false)))
    }
}

class TitleBinding(val root: View) {
    /**
     * As with the action cell, title_item's root must be a TextView.
     */
    val tvTitle: TextView = root as TextView
}

class BackgroundTitleViewHolder(val binding: TitleBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup) = BackgroundTitleViewHolder(TitleBinding(inflater.inflate(R.layout.title_item, parent, false)))
    }
}
