/*
 * Two view holders for promo lists, and a helper that opens an app's store page.
 * MoreAppsViewHolder shows a ThemePageItem's thumbnail and title and passes the item to its click
 * lambda. PreviewViewHolder binds only the package name and a click action. openStore tries the
 * market: scheme first, then the Play Store web page.
 */
package app.promo

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.keyboard.PreviewItem
import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R

/** A theme or app from the content server: its picture and name; a tap hands it on. */
class MoreAppsViewHolder(view: View, private val onClick: (ThemePageItem) -> Unit) : RecyclerView.ViewHolder(view) {
    private val thumb: ImageView = view.findViewById(R.id.iv_thumb)
    private val name: TextView = view.findViewById(R.id.tv_name)

    fun bind(item: ThemePageItem) {
        Glide.with(thumb).load(item.pageItem.thumbUrl).placeholder(R.drawable.item_placeholder).into(thumb)
        name.text = item.pageItem.title
        itemView.setOnClickListener { onClick(item) }
    }

    companion object {
        /**
         * Returns the companion object itself, so factory.create(...) is the same call as
         * create(...).
         */
        val factory get() = this
        fun create(parent: ViewGroup, onClick: (ThemePageItem) -> Unit) = MoreAppsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.more_apps_item_no_title, parent, false), onClick,
        )
    }
}

/** This app's own keyboard theme, previewed. */
class PreviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun setPreviewData(item: PreviewItem, onClick: () -> Unit) {
        // The package name becomes the cell's accessibility description; nothing else of the item
        // is shown.
        itemView.contentDescription = item.packageName
        itemView.setOnClickListener { onClick() }
    }

    companion object {
        fun create(parent: ViewGroup) =
            PreviewViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.preview_keyboard_item, parent, false))
    }
}

/** Opens the store page of [packageName] in the store app, else in a browser. */
fun openStore(context: Context, packageName: String) {
    // Tried in order: the market: address first, then the https page.
    for (page in listOf("market://details?id=", "https://play.google.com/store/apps/details?id=")) {
        try {
            // Returns at the first address some activity accepts. If neither is handled,
            // ActivityNotFoundException is caught each time and nothing opens.
            return context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(page + packageName)))
        } catch (e: ActivityNotFoundException) {
        }
    }
}
