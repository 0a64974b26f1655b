package theme.detail.callbacks

import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.ui.theme.detail.ThemeContentActivity
import s1.h_2
import transform.RoundedCornersTransform
import df.DensityUtils

class ThemeBannerLoader(
    private val activity: ThemeContentActivity
) : (String?) -> Unit {
    override fun invoke(url: String?) {
        // A null or blank URL skips loading, so the preview keeps whatever it already shows.
        if (!url.isNullOrBlank()) {
            // Corner radius is 12dp converted to pixels. For example, at density 3.0 that is 36px.
            Glide.with(activity).load(url)
                .x(R.drawable.img_placeholder_corners_12dp)
                .j(R.drawable.img_placeholder_corners_12dp)
                .apply(
                    h_2().c().E(
                        RoundedCornersTransform(DensityUtils.dp2px(activity, 12.0f))
                    )
                )
                .into(activity.binding.ivPreview)
        }
    }
}
