package sticker

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Previews the long-pressed sticker of [adapter] at [position], its full image at [url], in a dialog. */
class StickerLongClickListener(private val adapter: StickerAdapter, private val url: String?, private val position: Int) :
    View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        if (url.isNullOrBlank() || position !in adapter.stickers.indices) return false
        val image = ImageView(view.context)
        Glide.with(view).load(url).into(image)
        AlertDialog.Builder(view.context).setView(image).show()
        return true
    }
}
