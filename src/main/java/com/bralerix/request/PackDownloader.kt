/*
 * Downloads a pack file at most once per url at a time, on its own thread, writing to a .part file
 * beside the target and renaming it into place only after the whole body has arrived. Progress
 * goes out as a local broadcast and an optional main-thread callback each time the whole percent
 * changes; the end goes out the same two ways, with the url in both broadcasts' extras.
 */
package com.bralerix.request

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bralerix.plugin.manager.App
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.Collections
import kotlin.concurrent.thread

/**
 * Downloads a pack (a theme's, a sticker pack's) into the app's files on a background thread, and
 * tells its progress and its end as local broadcasts that carry the pack's url, and to the
 * optional callbacks on the main thread.
 */
object PackDownloader {
    const val ACTION_PROGRESS = "com.kikatech.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED"
    const val ACTION_STATUS = "com.kikatech.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED"
    const val STATUS_DONE = 1
    const val STATUS_FAILED = 3

    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())
    private val running = Collections.synchronizedSet(HashSet<String>())

    fun isDownloading(url: String?) = url in running

    fun download(url: String, target: File, onProgress: ((Int) -> Unit)? = null, onEnd: ((Boolean) -> Unit)? = null) {
        // A url already in running is ignored, so a second request during a download starts
        // nothing and its callbacks are never called.
        if (!running.add(url)) return
        val broadcasts = LocalBroadcastManager.getInstance(App.getContext())
        thread {
            val done = runCatching {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    val body = response.body!!
                    // Writing to a side file keeps a partial download from appearing under the
                    // target's name.
                    val part = File(target.path + ".part").apply { parentFile?.mkdirs() }
                    var read = 0L
                    var progress = -1
                    part.outputStream().use { out ->
                        body.byteStream().use { input ->
                            val buffer = ByteArray(64 * 1024)
                            while (true) {
                                val n = input.read(buffer).takeIf { it >= 0 } ?: break
                                out.write(buffer, 0, n)
                                read += n
                                // With a known length, 250 of 1000 bytes give 25. An unknown
                                // length is -1, so coerceAtLeast(read) makes the divisor equal
                                // read and every chunk reports 100.
                                val now = (read * 100 / body.contentLength().coerceAtLeast(read)).toInt()
                                if (now != progress) {
                                    progress = now
                                    broadcasts.sendBroadcast(Intent(ACTION_PROGRESS).putExtra("url", url).putExtra("progress", now))
                                    onProgress?.let { main.post { it(now) } }
                                }
                            }
                        }
                    }
                    if (!part.renameTo(target)) throw IOException("cannot store $target")
                }
            }.isSuccess
            // Removed before both notices, so isDownloading is already false when listeners hear
            // the end.
            running.remove(url)
            onEnd?.let { main.post { it(done) } }
            broadcasts.sendBroadcast(
                Intent(ACTION_STATUS).putExtra("url", url).putExtra("status", if (done) STATUS_DONE else STATUS_FAILED)
                    .putExtra("show_tip", !done),
            )
        }
    }
}
