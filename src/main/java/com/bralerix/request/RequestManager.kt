package com.bralerix.request

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bralerix.plugin.manager.App
import com.ikeyboard.theme.galaxy.butterfly.R
import df.DensityUtils
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Sends the app's requests to the content server, whose address is the setting
 * [KEY_SERVER_URL], and answers each on the main thread.
 */
object RequestManager {
    const val KEY_SERVER_URL = "content_server_url"

    private val mainHandler = Handler(Looper.getMainLooper())
    private var retrofit: Retrofit? = null

    fun settings(context: Context) = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    val api: ContentApi
        get() {
            val context = App.getContext()
            val url = settings(context).getString(KEY_SERVER_URL, null) ?: context.getString(R.string.content_server_url)
            val current = retrofit?.takeIf { it.baseUrl().toString() == url }
                ?: Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor { mainHandler.post(it) }
                    .build().also { retrofit = it }
            return current.create(ContentApi::class.java)
        }

    /** Sends [call]; without a network the callback hears so at once. */
    fun <T> request(call: Call<T>, callback: Callback) {
        if (!DensityUtils.isNetworkAvailable(App.getContext())) {
            callback.onNoNetwork()
            return
        }
        call.enqueue(object : retrofit2.Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                when {
                    response.isSuccessful -> callback.onSuccess(call, response.body())
                    response.code() == 404 -> callback.onMissing(call)
                    else -> callback.onFailure(call)
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) = callback.onFailure(call)
        })
    }

    abstract class Callback {
        open fun onSuccess(call: Call<*>, result: Any?) {}
        open fun onFailure(call: Call<*>) {}

        /** The server has no such item; by default a failure like any other. */
        open fun onMissing(call: Call<*>) = onFailure(call)
        open fun onNoNetwork() {}
    }
}
