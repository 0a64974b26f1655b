/*
 * Shows one emoticon pack in a three-column grid and lets the user add it to the keyboard's
 * emoticon packs. The activity reads the pack key from its intent, asks its view model to load it,
 * and binds each of the view model's LiveData fields to its own observer. The view model sends the
 * request through RequestManager, whose answers arrive on the main thread, keeps the loaded pack,
 * and posts the icon, emoticons and screen state. The action button needs that pack, so it does
 * nothing until a load has succeeded.
 */
package com.bralerix.emoticon.ui.activity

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
import app.emoticon.EmoticonAvatarLoader
import app.emoticon.EmoticonIdImageLoader
import app.emoticon.EmoticonListBinder
import app.emoticon.EmoticonNetworkErrorToast
import app.emoticon.EmoticonStateHandler
import com.bralerix.data.model.KeyboardEmoticons
import com.bralerix.model.EmoticonPack
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import databinding.ActivityPackContentBinding
import retrofit2.Call
import ro.post
import viewstate.EmoticonState

/** One emoticon pack's emoticons; its action adds the pack to the keyboard and opens the try-out. */
class EmoticonContentActivity : AppCompatActivity() {
    lateinit var binding: ActivityPackContentBinding
        private set
    private val viewModel: EmoticonContentViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPackContentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.emoticonList.layoutManager = GridLayoutManager(this, 3)
        viewModel.avatar.observe(this, Observer(EmoticonAvatarLoader(this)))
        viewModel.emojiId.observe(this, Observer(EmoticonIdImageLoader(this)))
        viewModel.emoticons.observe(this, Observer(EmoticonListBinder(this)))
        viewModel.dataError.observe(this, Observer(EmoticonNetworkErrorToast))
        viewModel.state.observe(this, Observer(EmoticonStateHandler(this)))
        // A missing extra becomes an empty key, which is still sent to the server.
        val key = intent.getStringExtra(EXTRA_PACK_KEY).orEmpty()
        // Retries with the same key after a failed load.
        binding.errorView.setOnClickListener { viewModel.load(key) }
        binding.actionView.setOnClickListener {
            // Before a load succeeds, pack is null and the tap is ignored; adding a key that is
            // already listed changes nothing, since PackList.add skips duplicates.
            KeyboardEmoticons.add(viewModel.pack?.key ?: return@setOnClickListener)
            startActivity(TryoutKeyboardActivity.newIntent(this, TRYOUT_DEFAULT, PAGE_NAME, null))
            finish()
        }
        // After a configuration change the view model survives with its data, so only a fresh
        // start loads.
        if (savedInstanceState == null) viewModel.load(key)
    }

    companion object {
        const val EXTRA_PACK_KEY = "extra_pack_key"
        private const val PAGE_NAME = "emoticon_content"
        private const val TRYOUT_DEFAULT = 15

        fun createIntent(context: Context, key: String) = Intent(context, EmoticonContentActivity::class.java).putExtra(EXTRA_PACK_KEY, key)
    }
}

/** Loads one emoticon pack; a pack without an icon shows the built-in one; a pack the server no longer has is RETURN. */
class EmoticonContentViewModel : ViewModel() {
    val avatar: LiveData<String?> = MutableLiveData()
    val emojiId: LiveData<Int?> = MutableLiveData()
    val emoticons: LiveData<ArrayList<*>?> = MutableLiveData()
    val dataError: LiveData<Boolean> = MutableLiveData()
    val state: LiveData<EmoticonState> = MutableLiveData()
    var pack: EmoticonPack? = null
        private set

    fun load(key: String) {
        state.post(EmoticonState.LOADING)
        RequestManager.request(RequestManager.api.emoticonPack(key), object : RequestManager.Callback() {
            override fun onSuccess(call: Call<*>, result: Any?) {
                @Suppress("UNCHECKED_CAST")
                val data = (result as ResultData<EmoticonPack>?)?.data ?: return onMissing(call)
                pack = data
                // A blank or null icon url posts the built-in drawable instead, so each successful
                // load gives a value to exactly one of emojiId and avatar.
                if (data.avatar.isNullOrBlank()) emojiId.post(R.drawable.placeholder_icon) else avatar.post(data.avatar)
                emoticons.post(data.emoticons)
                state.post(EmoticonState.CONTENT)
            }

            override fun onMissing(call: Call<*>) = state.post(EmoticonState.RETURN)

            // An HTTP error other than 404, or a transport failure, is shown like having no
            // network: the data error flag and the ERROR state.
            override fun onFailure(call: Call<*>) = onNoNetwork()

            override fun onNoNetwork() {
                dataError.post(true)
                state.post(EmoticonState.ERROR)
            }
        })
    }
}
