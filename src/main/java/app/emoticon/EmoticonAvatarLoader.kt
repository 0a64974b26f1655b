/*
 * Loads an image from a string source into the emoticon screen's icon view. It center-crops the
 * image, rounds its corners by 2 dp and shows the placeholder drawable while loading or on
 * failure.
 */
package app.emoticon

import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import df.DensityUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class EmoticonAvatarLoader(private val activity: EmoticonContentActivity): (String?) -> Unit {
    override fun invoke(avatar: String?) {
        // Null or blank input starts no request, so the icon keeps whatever it showed before.
        if (avatar != null && !avatar.isBlank()) {
            Glide.with(activity).load(avatar).placeholder(R.drawable.placeholder_icon)
                .error(R.drawable.placeholder_icon)
                .apply(RequestOptions().centerCrop().transform(RoundedCorners(DensityUtils.dpToPx(activity, 2f))))
                .into(activity.binding.iconImage)
        }
    }
}
