package app.emoticon

import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import df.DensityUtils
import transform.RoundedCornersTransform
import s1.h_2

class EmoticonAvatarLoader(private val activity: EmoticonContentActivity): (String?) -> Unit {
    override fun invoke(avatar: String?) {
        // Null, empty or whitespace-only avatars skip loading and leave the icon view as it was.
        if (avatar != null && !avatar.isBlank()) {
            // The corner radius is 2 dp converted to pixels for this device.
            Glide.with(activity).load(avatar).x(R.drawable.placeholder_icon)
                .j(R.drawable.placeholder_icon)
                .apply(h_2().c().E(RoundedCornersTransform(DensityUtils.dpToPx(activity, 2f))))
                .into(EmoticonContentActivity.getBinding(activity).iconImage)
        }
    }
}
