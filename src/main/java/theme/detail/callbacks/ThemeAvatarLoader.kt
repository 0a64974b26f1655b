/*
 * Loads an avatar URL into the activity's avatar view with Glide as a bitmap with a circle-crop
 * transform. The same placeholder drawable is shown while loading and on error. Null or blank URLs
 * leave the view unchanged.
 */
package theme.detail.callbacks

import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.ui.theme.detail.ThemeContentActivity
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

class ThemeAvatarLoader(
    private val activity: ThemeContentActivity
) : Function1<String?, Unit> {
    override fun invoke(url: String?) {
        if (!url.isNullOrBlank()) {
            Glide.with(activity)
                .asBitmap()
                .load(url)
                .apply(
                    RequestOptions().placeholder(R.drawable.placeholder_avatar).centerCrop()
                        .error(R.drawable.placeholder_avatar)
                        .transform(CircleCrop())
                ).into(activity.binding.ivAvatar)
        }
    }
}
