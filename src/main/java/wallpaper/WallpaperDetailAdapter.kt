/*
 * Shows a single wallpaper as three fixed pages in a horizontal list. Each page draws the
 * wallpaper image with a scene layer chosen by its position. When the wallpaper is null, every
 * page loads the resource URI from ResourceUtils instead.
 */
package wallpaper

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.data.model.wallpaper.Wallpaper
import databinding.ItemWallpaperDetailBinding
import helpers.ResourceUtils

class WallpaperDetailAdapter(val wallpaper: Wallpaper?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val resource = R.layout.wallpaper_detail_item
        val bindingView = LayoutInflater.from(parent.context).inflate(resource, parent, false)
        return WallpaperDetailViewHolder(ItemWallpaperDetailBinding.bind(bindingView))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as WallpaperDetailViewHolder
        // Position 1 gets the desktop frame and position 2 the lockscreen frame. Position 0 gets
        // no drawable id.
        val maskResId = when (position) {
            1 -> R.drawable.preview_desktop
            2 -> R.drawable.preview_lockscreen
            else -> 0
        }
        val context = vh.itemView.context
        if (wallpaper != null) {
            // The thumbnail request shows thumbUrl while the full content image loads, and
            // dontAnimate swaps in the full image without a transition.
            Glide.with(context)
                .load(wallpaper.content.imageUrl)
                .thumbnail(Glide.with(context).load(wallpaper.thumbUrl))
                .placeholder(R.drawable.promotion_keyboard_placeholder)
                .dontAnimate()
                .into(vh.binding.wallpaperIV)
        } else {
            Glide.with(context).load(ResourceUtils.getResourceUri(context.resources))
                .into(vh.binding.wallpaperIV)
        }
        Glide.with(context).load(maskResId).into(vh.binding.sceneIV)
    }

    override fun getItemCount(): Int {
        // The page count is fixed at three to match the positions handled in onBindViewHolder.
        return 3
    }

    class WallpaperDetailViewHolder(val binding: ItemWallpaperDetailBinding) : RecyclerView.ViewHolder(binding.root)
}
