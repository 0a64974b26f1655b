/*
 * Loads a preview URL into the activity's preview view with Glide, applying a rounded-corners
 * transform. The corner radius is 12 dp converted to pixels. A rounded placeholder is shown while
 * loading and on error. Null or blank URLs leave the view unchanged.
 */
package theme.detail.callbacks

import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.ui.theme.detail.ThemeContentActivity
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import df.DensityUtils

class ThemeBannerLoader(
    private val activity: ThemeContentActivity
) : (String?) -> Unit {
    override fun invoke(url: String?) {
        if (!url.isNullOrBlank()) {
            Glide.with(activity).load(url)
                .placeholder(R.drawable.img_placeholder_corners_12dp)
                .error(R.drawable.img_placeholder_corners_12dp)
                .apply(
                    RequestOptions().centerCrop().transform(
                        RoundedCorners(DensityUtils.dp2px(activity, 12.0f))
                    )
                )
                .into(activity.binding.ivPreview)
        }
    }
}
