package transformation

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Blurs a picture by scaling it down and back up with filtering. */
class BlurTransformation(private val factor: Int = 16) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val small = Bitmap.createScaledBitmap(
            toTransform, (outWidth / factor).coerceAtLeast(1), (outHeight / factor).coerceAtLeast(1), true,
        )
        return Bitmap.createScaledBitmap(small, outWidth, outHeight, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("transformation.BlurTransformation$factor".toByteArray())
    }

    override fun equals(other: Any?) = other is BlurTransformation && other.factor == factor

    override fun hashCode() = factor
}
