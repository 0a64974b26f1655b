/*
 * Two adapters for the home screen: a looping banner of featured themes and a list of category
 * cells. Both load thumbnails with Glide over item_placeholder. Both hand taps back through the
 * lambda given at construction: the banner passes the PageItem, the category list passes the
 * cell's position.
 */
package app.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewholder.CategoryViewHolder
import app.ui.viewholder.ThemeViewHolder
import com.bralerix.data.model.HomeData
import com.bralerix.data.model.PageItem
import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R

/** The looping carousel of featured themes atop the first home tab. */
class ThemeBannerAdapter(private val onClick: (PageItem) -> Unit) : BannerAdapter<PageItem, ThemeViewHolder>() {

    override fun createItemViewHolder(parent: ViewGroup) =
        ThemeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.banner_theme_item, parent, false))

    override fun bindItem(holder: RecyclerView.ViewHolder, data: PageItem) {
        // bindItem receives a plain ViewHolder; the cast holds because createItemViewHolder makes
        // only ThemeViewHolder instances.
        holder as ThemeViewHolder
        Glide.with(holder.cover).load(data.thumbUrl).placeholder(R.drawable.item_placeholder).into(holder.cover)
        holder.name.text = data.title
        holder.itemView.setOnClickListener { onClick(data) }
    }
}

/** The home tabs as category cells; a tap opens the category's tab. */
class CategoryAdapter(private val categories: List<HomeData>, private val onClick: (Int) -> Unit) :
    RecyclerView.Adapter<CategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.category_item, parent, false))

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = holder.spacing
        Glide.with(holder.cover).load(category.thumbUrl).placeholder(R.drawable.item_placeholder).into(holder.cover)
        holder.content.text = category.name
        // The caller receives an index into categories, not the HomeData itself.
        holder.container.setOnClickListener { onClick(position) }
    }

    override fun getItemCount() = categories.size
}
