/*
 * Loads an image by integer id into the emoticon screen's icon view. Glide treats the Int as a
 * resource id, and the placeholder, center crop and 2 dp corners are the same as in the string
 * loader.
 */
package app.emoticon

import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import df.DensityUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class EmoticonIdImageLoader(private val activity: EmoticonContentActivity): (Int?) -> Unit {
    override fun invoke(emojiId: Int?) {
        // A null or zero id starts no request and leaves the icon unchanged.
        if (emojiId != null && emojiId != 0) {
            Glide.with(activity).load(emojiId).placeholder(R.drawable.placeholder_icon)
                .error(R.drawable.placeholder_icon)
                .apply(RequestOptions().centerCrop().transform(RoundedCorners(DensityUtils.dpToPx(activity, 2f))))
                .into(activity.binding.iconImage)
        }
    }
}
