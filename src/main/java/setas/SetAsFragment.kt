/*
 * A bottom sheet with three choices passes WallpaperManager flags to setAs. setAs loads the
 * wallpaper image as a bitmap through Glide and, once the bitmap is ready, sets it, logs the
 * choice, shows a toast, posts the flags as a fragment result under REQUEST_KEY and closes. The
 * wallpaper comes from the "wallpaper" argument, which must be present before a tap. A failed load
 * hides the progress bar and leaves the sheet open for another try.
 */
package setas

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ikeyboard.theme.galaxy.butterfly.R
import g2.Analytics
import helpers.ResourceUtils

/**
 * Sets the wallpaper as the home screen's, the lock screen's or both, once its image is
 * downloaded, then hands the result to the page that opened it.
 */
class SetAsFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_set_as, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tv_set_home).setOnClickListener { setAs(view, WallpaperManager.FLAG_SYSTEM) }
        view.findViewById<View>(R.id.tv_set_lock).setOnClickListener { setAs(view, WallpaperManager.FLAG_LOCK) }
        view.findViewById<View>(R.id.tv_set_both).setOnClickListener {
            // Combining both flags sets the same bitmap on the home and lock screens in one call.
            setAs(view, WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK)
        }
    }

    private fun setAs(view: View, which: Int) {
        // Without the argument, a tap does nothing and no progress is shown.
        val wallpaper = requireArguments().getParcelable<Wallpaper>("wallpaper") ?: return
        view.findViewById<View>(R.id.pb_set_as).visibility = View.VISIBLE
        // Built-in wallpapers load from a resource URI instead of the image URL.
        val image = if (wallpaper.isInternalWallpaper()) ResourceUtils.getResourceUri(resources) else wallpaper.content.imageUrl
        Glide.with(this).asBitmap().load(image).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val context = requireContext()
                // A null crop hint uses the whole bitmap, true allows backup, and which selects
                // the screens.
                WallpaperManager.getInstance(context).setBitmap(resource, null, true, which)
                Analytics.logEvent(context, "wallpaper_set_as", which.toString(), arguments?.getString("page_name"))
                Toast.makeText(context, R.string.wallpaper_set, Toast.LENGTH_SHORT).show()
                setFragmentResult(REQUEST_KEY, bundleOf("which" to which))
                dismiss()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                view.findViewById<View>(R.id.pb_set_as).visibility = View.GONE
                Toast.makeText(requireContext(), R.string.wallpaper_set_failed, Toast.LENGTH_SHORT).show()
            }

            // Nothing needs releasing, since the bitmap is only used inside onResourceReady.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    fun showDialog(manager: FragmentManager, tag: String) {
        // Showing after the manager has saved its state would throw, so the call is skipped
        // instead.
        if (!manager.isStateSaved) show(manager, tag)
    }

    companion object {
        const val REQUEST_KEY = "wallpaper_set"
    }
}
