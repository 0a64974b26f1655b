/*
 * Shows one sticker pack's stickers and opens its detail page when the action is tapped. The
 * activity wires each LiveData of StickerContentViewModel to an observer that gets the activity,
 * then asks the view model to load the pack whose key came in the intent. The view model posts
 * LOADING, then either the pack's picture, title, stickers and CONTENT, or RETURN, or an error
 * flag with NETWORK_ERROR. The loaded pack is kept in the view model, and the action button reads
 * it from there.
 */
package com.bralerix.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.GridLayoutManager
import app.sticker.StickerAvatarLoader
import app.sticker.StickerListBinder
import app.sticker.StickerNetworkErrorToast
import app.sticker.StickerStateHandler
import app.sticker.StickerTextBinder
import com.bralerix.data.model.PageItem
import com.bralerix.model.StickerPack
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import com.bralerix.ui.detail.StickerDetailActivity
import databinding.ActivityPackContentBinding
import retrofit2.Call
import ro.post
import status.StickerState
import sticker.StickerAdapter

/** One sticker pack's stickers; its action opens the pack's detail, which downloads, unlocks and applies it. */
class Sticker2ContentActivity : AppCompatActivity() {
    lateinit var binding: ActivityPackContentBinding
        private set
    val stickerAdapter = StickerAdapter()
    private val viewModel: StickerContentViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPackContentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Four stickers per grid row.
        binding.stickerList.layoutManager = GridLayoutManager(this, 4)
        binding.stickerList.adapter = stickerAdapter
        viewModel.avatar.observe(this, Observer(StickerAvatarLoader(this)))
        viewModel.name.observe(this, Observer(StickerTextBinder(this)))
        viewModel.stickers.observe(this, Observer(StickerListBinder(this)))
        viewModel.dataError.observe(this, Observer(StickerNetworkErrorToast))
        viewModel.state.observe(this, Observer(StickerStateHandler(this)))
        // A missing extra gives an empty key, and that key is still loaded.
        val key = intent.getStringExtra(EXTRA_PACK_KEY).orEmpty()
        // Tapping the error view retries the same key.
        binding.errorView.setOnClickListener { viewModel.load(key) }
        binding.actionView.setOnClickListener {
            // The pack is null until a load has succeeded, so an early tap does nothing.
            val pack = viewModel.pack ?: return@setOnClickListener
            startActivity(StickerDetailActivity.createIntent(this, PageItem(pack.key, pack.title.orEmpty(), null, pack.thumbUrl), PAGE_NAME))
        }
        // Loads only on first creation; after recreation the view model and its LiveData keep the
        // last result.
        if (savedInstanceState == null) viewModel.load(key)
    }

    companion object {
        const val EXTRA_PACK_KEY = "extra_pack_key"
        private const val PAGE_NAME = "sticker_content"

        fun createIntent(context: Context, key: String) = Intent(context, Sticker2ContentActivity::class.java).putExtra(EXTRA_PACK_KEY, key)
    }
}

/** Loads one sticker pack for its content page; a pack the server no longer has is RETURN. */
class StickerContentViewModel : ViewModel() {
    val avatar: LiveData<String?> = MutableLiveData()
    val name: LiveData<String?> = MutableLiveData()
    val stickers: LiveData<List<*>?> = MutableLiveData()
    val dataError: LiveData<Boolean> = MutableLiveData()
    val state: LiveData<StickerState> = MutableLiveData()
    /**
     * Set only by a successful load, so it stays null after a missing or failed one.
     */
    var pack: StickerPack? = null
        private set

    fun load(key: String) {
        state.post(StickerState.LOADING)
        RequestManager.request(RequestManager.api.stickerPack(key), object : RequestManager.Callback() {
            override fun onSuccess(call: Call<*>, result: Any?) {
                @Suppress("UNCHECKED_CAST")
                val data = (result as ResultData<StickerPack>?)?.data ?: return onMissing(call)
                pack = data
                avatar.post(data.thumbUrl)
                name.post(data.title)
                // Posts null when the pack has no sticker content.
                stickers.post(data.stickerContent?.stickerConfigs)
                state.post(StickerState.CONTENT)
            }

            override fun onMissing(call: Call<*>) = state.post(StickerState.RETURN)

            // A failed call is shown the same way as no network.
            override fun onFailure(call: Call<*>) = onNoNetwork()

            override fun onNoNetwork() {
                dataError.post(true)
                state.post(StickerState.NETWORK_ERROR)
            }
        })
    }
}
