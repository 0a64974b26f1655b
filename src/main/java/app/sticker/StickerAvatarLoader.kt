package app.sticker

import com.bumptech.glide.Glide
import com.bralerix.ui.Sticker2ContentActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import image.CircleCropTransform
import s1.h_2

class StickerAvatarLoader(private val activity: Sticker2ContentActivity): (String?) -> Unit{
    override fun invoke(avatar: String?) {
        // Null or blank avatars skip loading entirely.
        if (avatar != null && !avatar.isBlank()) {
            // The same placeholder drawable goes to both x and j, and the image is circle-cropped.
            Glide.with(activity).b().load(avatar)
                .apply(h_2().x(R.drawable.placeholder_avatar)
                    .c()
                    .j(R.drawable.placeholder_avatar)
                    .E(CircleCropTransform(activity))
                )
                .into(Sticker2ContentActivity.getBinding(activity).avatarImage)
        }
    }
}
