package util

import android.content.Context
import android.graphics.Bitmap
import java.io.File

object BitmapFiles {
    /** Writes [bitmap] as a new PNG file in the app's cache. */
    fun save(context: Context, bitmap: Bitmap): File {
        val file = File(app.util.AppDirs.cacheSubDir(context, "images"), "image_${System.nanoTime()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
