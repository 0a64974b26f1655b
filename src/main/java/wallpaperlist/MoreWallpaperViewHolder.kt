/*
 * A grid cell for one wallpaper. Its views are looked up once when the holder is made, and each
 * bind loads the thumbnail through Glide and shows or hides the lock.
 */
package wallpaperlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.data.model.wallpaper.isLocked
import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R

/** A wallpaper cell: its picture, and a lock while it is locked. */
class MoreWallpaperViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val thumb: ImageView = view.findViewById(R.id.iv_wallpaper)
    private val lock: View = view.findViewById(R.id.tv_lock)

    fun bind(wallpaper: Wallpaper) {
        // The placeholder shows until the thumbnail arrives, and Glide's load into the same view
        // replaces any earlier request for a reused cell.
        Glide.with(thumb).load(wallpaper.thumbUrl).placeholder(R.drawable.item_placeholder).into(thumb)
        // The lock's visibility is set on every bind because holders are reused. Otherwise a
        // recycled cell could keep the previous wallpaper's lock.
        lock.visibility = if (wallpaper.isLocked()) View.VISIBLE else View.GONE
    }

    companion object {
        fun create(parent: ViewGroup) =
            MoreWallpaperViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.more_wallpaper_item, parent, false))
    }
}
