/*
 * Builds the keyboard's emoji board: three tab buttons switch a four-column grid between sticker
 * packs, emoticon packs and kaomoji. The content is requested once, in init. Until it arrives
 * every tab shows an empty grid; when it arrives, the grid is redrawn for whichever tab was picked
 * last. show() records the tab in the shared tab field and installs a new Cells adapter, and
 * open() reads the same field to choose which page a tapped cell starts. The source passed in
 * reaches only the kaomoji detail page.
 */
package ah

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.EmojiBoardData
import com.bralerix.data.model.KeyboardEmoticons
import com.bralerix.data.model.KeyboardStickers
import com.bralerix.data.model.PackList
import com.bralerix.data.model.PageItem
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import com.bralerix.request.RequestManager
import com.bralerix.ui.Sticker2ContentActivity
import com.bralerix.ui.britenix.detail.BritenixDetailActivity
import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import retrofit2.Call
import wg.BoardManager
import yg.BoardType

/**
 * The emoji board: the sticker packs and emoticon packs the keyboard offers, in their order, then
 * the server's other packs, and the content server's kaomoji, one tab each; names and pictures come
 * from the server's lists.
 * A tap opens the pack's or the item's page in the app.
 */
class EmojiBoardView(context: Context, private val source: String?) : FrameLayout(context) {
    private val list: RecyclerView
    private var data: EmojiBoardData? = null
    /**
     * The selected tab's view id. It starts on stickers and is read both when the response lands
     * and when a cell is tapped.
     */
    private var tab = R.id.emoji_stickers

    init {
        LayoutInflater.from(context).inflate(R.layout.board_emoji, this, true)
        list = findViewById(R.id.emoji_list)
        list.layoutManager = GridLayoutManager(context, 4)
        listOf(R.id.emoji_stickers, R.id.emoji_emoticons, R.id.emoji_kaomoji).forEach { id ->
            findViewById<View>(id).setOnClickListener { show(id) }
        }
        findViewById<View>(R.id.emoji_close).setOnClickListener { BoardManager.closeBoard(BoardType.BOARD_EMOJI) }
        // Only success and no-network are handled here. With no network a toast is shown and data
        // stays null, so the grid stays empty.
        RequestManager.request(RequestManager.api.emojiBoard(), object : RequestManager.Callback() {
            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(call: Call<*>, result: Any?) {
                data = (result as com.bralerix.model.app.ResultData<EmojiBoardData>?)?.data
                // Redraws the tab chosen while the request was pending, which is not always
                // stickers.
                show(tab)
            }

            override fun onNoNetwork() = BoardManager.showToast(R.string.no_network_connected_toast)
        })
    }

    private fun show(id: Int) {
        tab = id
        val items = when (id) {
            // For example, if the keyboard offers keys b then a, and the server lists a, c, b,
            // this tab shows b, a, c; an offered key the server doesn't list is skipped.
            R.id.emoji_stickers -> offered(data?.stickers, KeyboardStickers)
            R.id.emoji_emoticons -> offered(data?.emoticons, KeyboardEmoticons)
            else -> data?.kaomoji
        }.orEmpty()
        // A new adapter on each switch, so the grid holds only the current tab's items.
        list.adapter = Cells(items)
    }

    /** The packs in [packs], in their order, as the server lists them in [served]; then the server's other packs. */
    private fun offered(served: List<PageItem>?, packs: PackList) = packs.keys().let { keys ->
        keys.mapNotNull { key -> served?.find { it.key == key } } + served.orEmpty().filter { it.key !in keys }
    }

    private fun open(item: PageItem) {
        // The page depends on the current tab, so the cells must always be rebuilt when tab
        // changes; show does both together.
        val intent = when (tab) {
            R.id.emoji_stickers -> Sticker2ContentActivity.createIntent(context, item.key)
            R.id.emoji_emoticons -> EmoticonContentActivity.createIntent(context, item.key)
            else -> BritenixDetailActivity.createIntent(context, item.key, 1, source)
        }
        // NEW_TASK is required when the starting context is not an Activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Reuses the theme card layout: title and thumbnail come from the PageItem, and the selected
     * mark is hidden.
     */
    private inner class Cells(val items: List<PageItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_keyboard_theme, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.findViewById<TextView>(R.id.theme_card_name).text = item.title
            holder.itemView.findViewById<View>(R.id.theme_card_selected).visibility = GONE
            Glide.with(context).load(item.thumbUrl).into(holder.itemView.findViewById<ImageView>(R.id.theme_card_image))
            holder.itemView.setOnClickListener { open(item) }
        }
    }
}
