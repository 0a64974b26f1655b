/*
 * Loads an avatar from a string source into the sticker screen's avatar view as a bitmap. It is
 * called as a function that takes a nullable string.
 */
package app.sticker

import com.bumptech.glide.Glide
import com.bralerix.ui.Sticker2ContentActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class StickerAvatarLoader(private val activity: Sticker2ContentActivity): (String?) -> Unit{
    override fun invoke(avatar: String?) {
        // Null or blank input starts no request, so the avatar keeps whatever it showed before.
        if (avatar != null && !avatar.isBlank()) {
            // The same drawable is the placeholder and the error image, and the image is circle-cropped.
            Glide.with(activity).asBitmap().load(avatar)
                .apply(RequestOptions().placeholder(R.drawable.placeholder_avatar)
                    .centerCrop()
                    .error(R.drawable.placeholder_avatar)
                    .transform(CircleCrop())
                )
                .into(activity.binding.avatarImage)
        }
    }
}
