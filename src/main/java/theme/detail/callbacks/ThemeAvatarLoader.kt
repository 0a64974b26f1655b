package theme.detail.callbacks

import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.ui.theme.detail.ThemeContentActivity
import imaging.CircleCropTransform
import s1.h_2

class ThemeAvatarLoader(
    private val activity: ThemeContentActivity
) : Function1<String?, Unit> {
    override fun invoke(url: String?) {
        // A null or blank URL skips the load and leaves the current avatar bound.
        if (!url.isNullOrBlank()) {
            // The same placeholder drawable is passed twice, and the loaded image is
            // circle-cropped into ivAvatar.
            Glide.with(activity)
                .b()
                .load(url)
                .apply(
                    h_2().x(R.drawable.placeholder_avatar).c()
                        .j(R.drawable.placeholder_avatar)
                        .E(CircleCropTransform(activity))
                ).into(activity.binding.ivAvatar)
        }
    }
}
