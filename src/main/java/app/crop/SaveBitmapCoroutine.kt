/*
 * Writes a bitmap to a file through BitmapFiles and returns a content Uri for it from the app's
 * FileProvider authority. save blocks on the caller's thread, and any exception is logged and
 * turned into null.
 */
package app.crop

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import util.BitmapFiles
import util.ErrorLogger

class SaveBitmapCoroutine(
    private val context: Context,
    private val bitmap: Bitmap,
) {
    fun save(): Uri? {
        return try {
            val file = BitmapFiles.save(context, bitmap)
            FileProvider.getUriForFile(
                context, "com.ikeyboard.theme.galaxy.butterfly.provider.files", file
            )
        } catch (e: Exception) {
            ErrorLogger.log(e)
            null
        }
    }
}
