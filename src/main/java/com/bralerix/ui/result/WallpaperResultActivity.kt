/*
 * Shows the wallpaper just set and, below it, a recommendation fragment tagged with this page's
 * name. The fragment reports interaction through RecommendHost, and the activity then hides the
 * wallpaper picture.
 */
package com.bralerix.ui.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.ui.gone
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import helpers.ResourceUtils
import host.RecommendHost
import recommend.RecommendFragment

/** After a wallpaper is set: the wallpaper, and what else the content server recommends. */
class WallpaperResultActivity : AppCompatActivity(), RecommendHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_result)
        val wallpaper = intent.getParcelableExtra<Wallpaper>(EXTRA_WALLPAPER)
        val image = findViewById<ImageView>(R.id.iv_result_wallpaper)
        // A null wallpaper or an internal one shows the picture from ResourceUtils; any other
        // shows its thumbUrl.
        Glide.with(this).load(if (wallpaper == null || wallpaper.isInternalWallpaper()) ResourceUtils.getResourceUri(resources) else wallpaper.thumbUrl).into(image)
        // Added only on first creation, because the fragment manager restores the fragment after
        // recreation.
        if (savedInstanceState == null) {
            val recommend = RecommendFragment().apply { arguments = bundleOf("key_page_name" to PAGE_NAME) }
            supportFragmentManager.beginTransaction().replace(R.id.recommend_container, recommend).commit()
        }
    }

    /** The user looks at the recommendations: the wallpaper makes room for them. */
    override fun onRecommendInteraction() {
        findViewById<ImageView>(R.id.iv_result_wallpaper).gone()
    }

    companion object {
        private const val EXTRA_WALLPAPER = "extra_wallpaper"
        private const val PAGE_NAME = "wallpaper_result"

        fun start(activity: Activity, wallpaper: Wallpaper?) {
            activity.startActivity(Intent(activity, WallpaperResultActivity::class.java).putExtra(EXTRA_WALLPAPER, wallpaper))
        }
    }
}
