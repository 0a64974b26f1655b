/*
 * Pages through a list of wallpapers, one preview fragment each, and keeps the shared
 * WallpaperStateViewModel's currentWallpaper on the page shown. Whether that wallpaper is locked
 * decides which of the apply and unlock buttons is visible. Unlock shows UnlockRewardAd; the
 * listener registered in onCreate and removed in onDestroy turns its success callback into an
 * unlock. The unlocking flag limits that to an ad this activity started. Apply only fires the view
 * model's applyEvent.
 */
package com.bralerix.ui.wallpaper.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.wallpaper.preview.WallpaperPreviewFragment
import com.bralerix.data.model.wallpaper.UnlockedWallpapers
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.data.model.wallpaper.isLocked
import com.ikeyboard.theme.galaxy.butterfly.R
import download.DownloadListener
import placements.UnlockRewardAd
import state.WallpaperStateViewModel

/**
 * The wallpapers of a list, one preview page each. Apply sets the one on screen; a locked one
 * is unlocked by watching a rewarded ad first.
 */
class WallpaperDetailNewActivity : AppCompatActivity() {
    var isKeepAlive = false
    private val stateViewModel: WallpaperStateViewModel by viewModels()
    private lateinit var wallpapers: List<Wallpaper>
    private lateinit var applyButton: View
    private lateinit var unlockButton: View
    /**
     * True only between a shown unlock ad and its reward or close.
     */
    private var unlocking = false

    private val rewardListener = object : DownloadListener() {
        override fun onDownloadSuccess(oid: String) {
            // Ignores callbacks that arrive while no unlock of this activity is running.
            if (!unlocking) return
            unlocking = false
            val wallpaper = stateViewModel.currentWallpaper ?: return
            // The key is recorded before the buttons are refreshed, so the next isLocked check
            // sees the wallpaper as unlocked.
            UnlockedWallpapers.add(wallpaper.key)
            stateViewModel.unlockedEvent.take()
            updateActions()
        }

        override fun onAdClosed(oid: String) {
            // Closing the ad without a reward ends the unlock and leaves the wallpaper locked.
            unlocking = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_detail)
        // With no list in the intent, the pager has no pages.
        wallpapers = intent.getParcelableArrayListExtra<Wallpaper>(EXTRA_WALLPAPERS).orEmpty()
        applyButton = findViewById(R.id.btn_apply)
        unlockButton = findViewById(R.id.btn_unlock)
        val pager = findViewById<ViewPager2>(R.id.vp_wallpapers)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = wallpapers.size

            override fun createFragment(position: Int) = WallpaperPreviewFragment().apply {
                arguments = bundleOf(
                    WallpaperPreviewFragment.KEY_PREVIEW_WALLPAPER to wallpapers[position],
                    "page_name" to PAGE_NAME,
                )
            }
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Each page change moves the shared current wallpaper and refreshes the buttons.
                stateViewModel.currentWallpaper = wallpapers[position]
                updateActions()
            }
        })
        // Jumps to the requested page without the scroll animation.
        pager.setCurrentItem(intent.getIntExtra(EXTRA_POSITION, 0), false)
        applyButton.setOnClickListener { stateViewModel.applyEvent.take() }
        unlockButton.setOnClickListener { unlock() }
        UnlockRewardAd.addListener(rewardListener)
    }

    private fun unlock() {
        stateViewModel.unlockClickEvent.take()
        // Set before showAd, so a callback that fires while the ad starts is accepted.
        unlocking = true
        UnlockRewardAd.showAd(this)
        // If no ad was shown, the flag is cleared again and the toast explains why.
        unlocking = UnlockRewardAd.isShown
        if (!unlocking) Toast.makeText(this, R.string.no_ad_available, Toast.LENGTH_SHORT).show()
    }

    private fun updateActions() {
        // isLocked takes the nullable current wallpaper as it is.
        val locked = stateViewModel.currentWallpaper.isLocked()
        applyButton.visibility = if (locked) View.GONE else View.VISIBLE
        unlockButton.visibility = if (locked) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        UnlockRewardAd.removeListener(rewardListener)
        super.onDestroy()
    }

    companion object {
        /**
         * Entry sources passed to the preview fragments as KEY_ENTRY_FROM.
         */
        const val FROM_HOME = 1
        const val FROM_RECOMMEND = 2
        private const val EXTRA_WALLPAPERS = "extra_wallpapers"
        private const val EXTRA_POSITION = "extra_position"
        private const val PAGE_NAME = "wallpaper_detail"

        fun start(context: Context, wallpapers: List<Wallpaper>, position: Int, from: Int) {
            // The list is copied into an ArrayList because the parcelable-list extra needs one.
            context.startActivity(Intent(context, WallpaperDetailNewActivity::class.java)
                .putParcelableArrayListExtra(EXTRA_WALLPAPERS, ArrayList(wallpapers))
                .putExtra(EXTRA_POSITION, position)
                .putExtra(WallpaperPreviewFragment.KEY_ENTRY_FROM, from))
        }
    }
}
