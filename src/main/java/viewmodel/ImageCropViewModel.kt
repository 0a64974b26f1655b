/*
 * The model decodes the chosen picture off the main thread and publishes either the bitmap or,
 * when it cannot be read, finishEvent. saveTo needs a loaded bitmap and does nothing before one
 * exists. It cuts the largest centred area that has the viewport's ratio, saves that area on the
 * IO dispatcher, and publishes the resulting Uri.
 */
package viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.crop.SaveBitmapCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the picture to crop, and saves its centre at the viewport's ratio ("ViewportRatio" among
 * the screen's extras, width / height) as a new file.
 */
class ImageCropViewModel(application: Application, state: SavedStateHandle) : AndroidViewModel(application) {
    /**
     * This value is used when the extra is missing.
     */
    private val ratio = state.get<Float>("ViewportRatio") ?: 1.3636364f
    val bitmapLiveData: LiveData<Bitmap> = MutableLiveData()
    val finishEvent: LiveData<Unit> = MutableLiveData()
    val resultUri: LiveData<Uri?> = MutableLiveData()

    suspend fun loadImage(context: Context, uri: Uri) {
        val bitmap = withContext(Dispatchers.IO) {
            // A failure to open or to decode the picture gives null instead of throwing.
            runCatching { context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream) }.getOrNull()
        }
        if (bitmap == null) (finishEvent as MutableLiveData).value = Unit else (bitmapLiveData as MutableLiveData).value = bitmap
    }

    fun saveTo() {
        val bitmap = bitmapLiveData.value ?: return
        viewModelScope.launch {
            // For example, a 1000×600 bitmap at ratio 1.5 gives a width of min(1000, 900) = 900
            // and a height of 600, taken at offset (50, 0).
            val width = minOf(bitmap.width.toFloat(), bitmap.height * ratio).toInt().coerceAtLeast(1)
            // The coerceIn keeps rounding from ever asking for more rows than the bitmap has.
            val height = (width / ratio).toInt().coerceIn(1, bitmap.height)
            val cropped = Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
            (resultUri as MutableLiveData).value = withContext(Dispatchers.IO) { SaveBitmapCoroutine(getApplication(), cropped).save() }
        }
    }
}
