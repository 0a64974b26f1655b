/*
 * Builds the DIY maker's tab fragments and the adapter for key styles and effects. Each tab
 * extends DiyResourceFragment. In setupContent it fills its list, registers its loader as the
 * retry action, and loads through the shared load helper, which drives the status page's loading
 * and error views. Picks go to the host activity only when it implements DiyResSelectListener.
 * Server backgrounds are downloaded into app storage before being handed on. The sounds tab owns a
 * MediaPlayer for previews and releases it when replaced or destroyed.
 */
package diycreate

import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.photo.ImagePicker
import com.bralerix.data.model.LoadingItem
import com.bralerix.model.app.ResultData
import com.bralerix.request.PackDownloader
import com.bralerix.request.RequestManager
import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import com.quaberia.diy.theme.res.bg.model.BackgroundActionItem
import com.quaberia.diy.theme.res.bg.model.BackgroundCurrentThemeItem
import com.quaberia.diy.theme.res.bg.model.BackgroundTitle
import com.quaberia.diy.theme.res.bg.model.DiyBackgroundItem
import com.quaberia.diy.theme.res.bg.model.DiyBgSelectItem
import com.quaberia.diy.theme.res.button.model.DiyButtonItem
import com.quaberia.diy.theme.res.effect.ButtonEffectItem
import com.quaberia.diy.theme.res.sound.model.TalraRelItem
import databinding.FragmentDiyResourceBinding
import diy.DiyBackgroundAdapter
import diy.resource.ui.DiyResourceFragment
import diyholder.DiyBackgroundViewHolder
import diyres.DiyOption
import diyres.DiyResSelectListener
import retrofit2.Call
import talrarel.TalraRelAdapter
import util.BitmapFiles
import xh.ThemeResolver
import java.io.File

/**
 * as? yields null when the fragment is detached or the activity does not implement the listener,
 * so picks are then silently dropped.
 */
private val DiyResourceFragment.selectListener get() = activity as? DiyResSelectListener

/** Loads a tab's list from the content server into [show]; a failure shows the retry. */
private fun <T> DiyResourceFragment.load(call: Call<ResultData<List<T>>>, show: (List<T>) -> Unit) {
    // The cast assumes every tab's binding is FragmentDiyResourceBinding.
    val status = (binding as FragmentDiyResourceBinding).statusPage
    status.setErrorVisible(false)
    status.setLoadingVisible(true)
    RequestManager.request(call, object : RequestManager.Callback() {
        override fun onSuccess(call: Call<*>, result: Any?) {
            status.setLoadingVisible(false)
            @Suppress("UNCHECKED_CAST")
            (result as ResultData<List<T>>?)?.data?.let(show) ?: onFailure(call)
        }

        // Server errors and lost network lead to the same error view.
        override fun onFailure(call: Call<*>) = onNoNetwork()

        override fun onNoNetwork() {
            status.setLoadingVisible(false)
            status.setErrorVisible(true)
        }
    })
}

/** The background tab: a photo from the gallery or the camera, the current theme's, or one the content server offers. */
class BackgroundFragment : DiyResourceFragment(), ImagePicker.Callback {
    private val picker = ImagePicker(this).also { it.callback = this }
    lateinit var adapter: DiyBackgroundAdapter

    override fun configureLayoutManager(layoutManager: GridLayoutManager) {
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Titles and the loading cell span the whole row; every other cell takes one span.
            override fun getSpanSize(position: Int) = if (adapter.items[position] is BackgroundTitle || adapter.items[position] === LoadingItem) spanCount else 1
        }
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        adapter = DiyBackgroundAdapter(requireContext())
        // The list order is: photo title, gallery action (type 0), camera action (type 1), the
        // optional current-theme entry, the backgrounds title, then the loading cell.
        adapter.items += listOf(BackgroundTitle(getString(R.string.diy_photo)), BackgroundActionItem(0), BackgroundActionItem(1))
        // The entry is added only when a name was passed. The key is then required, and !! throws
        // if it is absent, which is why newInstance always stores the two together.
        arguments?.getString(KEY_CURRENT_NAME)?.let { adapter.items += BackgroundCurrentThemeItem(it, requireArguments().getString(KEY_CURRENT_KEY)!!) }
        adapter.items += listOf(BackgroundTitle(getString(R.string.diy_backgrounds)), LoadingItem)
        adapter.onItemClick = { item ->
            when (item) {
                is BackgroundActionItem -> if (item.type == 0) picker.pickFromAlbum() else picker.takePhoto()
                is DiyBackgroundItem -> pick(item)
                is BackgroundCurrentThemeItem -> pickCurrentTheme(item)
            }
        }
        // The left side is the RecyclerView's adapter, the receiver's property. The qualified
        // right side is the fragment's own.
        setupRecyclerView { adapter = this@BackgroundFragment.adapter }
        // Retry runs the same request again. LoadingItem stays in the list after a failure, so a
        // later success still has it to remove.
        setRetryAction(::loadBackgrounds)
        loadBackgrounds()
    }

    private fun loadBackgrounds() = load(RequestManager.api.diyBackgrounds()) { backgrounds ->
        adapter.items.remove(LoadingItem)
        // Server backgrounds are appended after the loading cell is removed, so they end up last,
        // under the backgrounds title.
        adapter.items += backgrounds
        adapter.notifyDataSetChanged()
    }

    /** A server background is downloaded, then picked. */
    private fun pick(item: DiyBackgroundItem) {
        // Each server background gets its own file in filesDir/diy, named by its key.
        val file = File(requireContext().filesDir, "diy/bg_${item.key}.png")
        // The cell shows its loading state while the download runs.
        item.hasLoading = true
        adapter.notifyItemChanged(adapter.items.indexOf(item))
        // A failed download, or one that finishes after the fragment has left its activity, picks
        // nothing.
        PackDownloader.download(item.diyContent.resourceURL, file) { done ->
            if (!done || !isAdded) return@download
            adapter.updateSelection(file.path, item.diyContent.resourceURL)
            selectListener?.onBgItemSelected(DiyBgSelectItem(Uri.fromFile(file).toString(), item.locked))
        }
    }

    private fun pickCurrentTheme(item: BackgroundCurrentThemeItem) {
        // Only a bitmap drawable can be reused. If the keyboard background is any other drawable,
        // the tap does nothing.
        val image = (ThemeResolver.Holder.INSTANCE.getDrawable("keyboardBackground") as? BitmapDrawable)?.bitmap ?: return
        adapter.updateSelection("", "")
        item.hasSelect = true
        adapter.notifyItemChanged(adapter.items.indexOf(item))
        // The bitmap is written to a file, and that file's Uri is handed on as the background
        // path.
        selectListener?.onBgItemSelected(DiyBgSelectItem(Uri.fromFile(BitmapFiles.save(requireContext(), image)).toString()))
    }

    /**
     * The view model later opens this Uri through the content resolver, so a gallery or camera Uri
     * works as is.
     */
    override fun onImageSelected(uri: Uri) {
        adapter.updateSelection("", "")
        selectListener?.onBgItemSelected(DiyBgSelectItem(uri.toString()))
    }

    /**
     * Nothing is saved; the lists reload from the server when the tab is recreated.
     */
    override fun saveState(outState: Bundle) {}

    companion object {
        private const val KEY_CURRENT_NAME = "current_theme_name"
        private const val KEY_CURRENT_KEY = "current_theme_key"

        fun newInstance(current: BackgroundCurrentThemeItem?) = BackgroundFragment().apply {
            // With no current theme, the arguments stay null, so setupContent adds no
            // current-theme entry.
            arguments = current?.let { bundleOf(KEY_CURRENT_NAME to it.name, KEY_CURRENT_KEY to it.key) }
        }
    }
}

/** The buttons tab or the effects tab: the key styles or key effects the content server offers. */
class OptionFragment : DiyResourceFragment() {
    /**
     * Picks of any type other than these two are ignored.
     */
    val adapter = DiyOptionAdapter { option ->
        when (option) {
            is DiyButtonItem -> selectListener?.onButtonItemSelected(option)
            is ButtonEffectItem -> selectListener?.onEffectItemSelected(option)
        }
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        setupRecyclerView { adapter = this@OptionFragment.adapter }
        setRetryAction(::loadOptions)
        loadOptions()
    }

    private fun loadOptions() {
        // The list is replaced rather than appended, so a retry never duplicates options.
        val show = { options: List<DiyOption> ->
            adapter.options.clear()
            adapter.options += options
            adapter.notifyDataSetChanged()
        }
        // Any kind other than BUTTONS loads effects. requireArguments() throws for a fragment not
        // made by newInstance.
        if (requireArguments().getString(KEY_KIND) == BUTTONS) load(RequestManager.api.diyButtons(), show) else load(RequestManager.api.diyEffects(), show)
    }

    override fun saveState(outState: Bundle) {}

    companion object {
        const val BUTTONS = "buttons"
        const val EFFECTS = "effects"
        private const val KEY_KIND = "kind"

        fun newInstance(kind: String) = OptionFragment().apply { arguments = bundleOf(KEY_KIND to kind) }
    }
}

/** Key styles or effects, one picture each; the picked one is marked. */
class DiyOptionAdapter(private val onPick: (DiyOption) -> Unit) : RecyclerView.Adapter<DiyBackgroundViewHolder>() {
    val options = ArrayList<DiyOption>()

    override fun getItemCount() = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DiyBackgroundViewHolder.create(LayoutInflater.from(parent.context), parent)

    override fun onBindViewHolder(holder: DiyBackgroundViewHolder, position: Int) {
        val option = options[position]
        // Glide ties the load to the cell's view and shows the placeholder colour until the
        // thumbnail arrives.
        Glide.with(holder.itemView).load(option.thumbUrl).placeholder(R.color.diy_item_res_place_holder).into(holder.binding.ivThumb)
        val selected = if (option.hasSelect) View.VISIBLE else View.GONE
        holder.binding.bgSelected.visibility = selected
        holder.binding.ivSelected.visibility = selected
        holder.itemView.setOnClickListener {
            // Identity comparison keeps one selection. Every option is rebound so the old mark
            // clears before the pick is reported.
            options.forEach { it.hasSelect = it === option }
            notifyDataSetChanged()
            onPick(option)
        }
    }
}

/** The sounds tab: the key sounds the content server offers; a tap picks one and plays it. */
class SoundFragment : DiyResourceFragment() {
    lateinit var adapter: TalraRelAdapter
    /**
     * At most one preview plays: each tap releases the previous player.
     */
    private var player: MediaPlayer? = null

    override fun setupContent(savedInstanceState: Bundle?) {
        adapter = TalraRelAdapter(requireContext())
        // The row is marked by sound name before the pick is reported and the preview starts.
        adapter.onItemClick = { item ->
            adapter.selectByName(item.sound.name)
            selectListener?.onSoundItemSelected(item)
            play(item.sound.url)
        }
        setupRecyclerView { adapter = this@SoundFragment.adapter }
        setRetryAction(::loadSounds)
        loadSounds()
    }

    private fun loadSounds() = load(RequestManager.api.diySounds()) { sounds ->
        adapter.items.clear()
        // Each server sound is wrapped in a TalraRelItem, replacing the list so a retry does not
        // duplicate it.
        adapter.items += sounds.map(::TalraRelItem)
        adapter.notifyDataSetChanged()
    }

    /** Plays the sound's preview from the content server; a sound that cannot be played stays silent. */
    private fun play(url: String?) {
        player?.release()
        player = url?.let {
            // setDataSource throws on a bad source. runCatching turns that into a null player, and
            // a null url also leaves none.
            runCatching {
                MediaPlayer().apply {
                    setDataSource(it)
                    // prepareAsync returns at once, and playback starts only when preparation
                    // completes.
                    setOnPreparedListener { start() }
                    prepareAsync()
                }
            }.getOrNull()
        }
    }

    override fun onDestroy() {
        // The player is released with the fragment, so no preview keeps playing after the tab is
        // gone.
        player?.release()
        super.onDestroy()
    }

    override fun saveState(outState: Bundle) {}
}
