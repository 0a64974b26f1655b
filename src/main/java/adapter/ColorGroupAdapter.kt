/*
 * Turns a JSON object of colour strings into plain square swatches in a RecyclerView. Tapping a
 * swatch stores that colour under the theme key colorSuggested and then calls AppConfig's dismiss.
 */
package adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import df.DensityUtils
import ke.AppConfig
import org.json.JSONObject
import xh.ThemeResolver

/** The swatches of one colour group ([colorMap]: names to colours); a tap makes that colour the keyboard's suggestion colour. */
class ColorGroupAdapter(private val context: Context, colorMap: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only the values are used, and they are parsed in the object's key order; a value
     * Color.parseColor can't read throws here, while the adapter is being built.
     */
    val colors = JSONObject(colorMap).let { map -> map.keys().asSequence().map { Color.parseColor(map.getString(it)) }.toList() }

    override fun getItemCount() = colors.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each swatch is a bare View, 36 dp square, so no layout is inflated.
        val size = DensityUtils.dpToPx(context, 36f)
        return object : RecyclerView.ViewHolder(View(context).apply { layoutParams = RecyclerView.LayoutParams(size, size) }) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.setBackgroundColor(colors[position])
        holder.itemView.setOnClickListener {
            // Uses the position captured when the cell was bound.
            ThemeResolver.Holder.INSTANCE.setColor("colorSuggested", colors[position])
            AppConfig.getInstance().dismiss()
        }
    }
}
