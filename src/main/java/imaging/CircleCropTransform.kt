package imaging

import android.content.Context
import com.bumptech.glide.load.resource.bitmap.CircleCrop

/** Crops a picture to a circle. */
class CircleCropTransform(context: Context) : CircleCrop()
