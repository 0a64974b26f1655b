package app.home

import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.ui.settings.AppSettingsActivity
import partner.PartnerViewModel
import ui.promo.dialog.ExitAppDialog
import ui.promo.dialog.RedeemDialog
import wallpaper.home.WallpaperHomeFragment

/**
 * The main screen: hosts the home pages, one per item of the bottom navigation (its Settings item
 * opens the settings menu). The page not on screen is hidden and paused, so each page hears when it
 * is shown and hidden. Back asks before leaving; a rewarded partner offer shows the redeem dialog.
 */
class MainActivity : AppCompatActivity() {
    private val wallpaperArgs = Bundle()
    private lateinit var navigation: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        navigation = findViewById(R.id.main_navigation)
        navigation.setOnItemSelectedListener { showPage(it.itemId) }
        if (savedInstanceState == null) showPage(R.id.nav_themes)
        onBackPressedDispatcher.addCallback(this) { ExitAppDialog().show(supportFragmentManager, "exit") }
        openWallpaperType(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openWallpaperType(intent)
    }

    /** An intent may ask for a kind of wallpaper: the wallpapers page shows its tab. */
    private fun openWallpaperType(intent: Intent) {
        val type = intent.getIntExtra(EXTRA_WALLPAPER_TYPE, -1)
        if (type < 0) return
        val page = supportFragmentManager.findFragmentByTag(R.id.nav_wallpapers.toString())
        (page?.arguments ?: wallpaperArgs).putInt(EXTRA_WALLPAPER_TYPE, type)
        navigation.selectedItemId = R.id.nav_wallpapers
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PartnerViewModel.REQUEST_PARTNER && data?.getBooleanExtra("appluck_reward_result", false) == true) {
            RedeemDialog().show(supportFragmentManager, "redeem")
        }
    }

    private fun showPage(itemId: Int): Boolean {
        if (itemId == R.id.nav_settings) AppSettingsActivity.start(this)
        val pages = listOf(R.id.nav_themes, R.id.nav_wallpapers)
        if (itemId !in pages) return false
        val transaction = supportFragmentManager.beginTransaction()
        (pages - itemId).mapNotNull { supportFragmentManager.findFragmentByTag(it.toString()) }.forEach {
            transaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED)
        }
        val page = supportFragmentManager.findFragmentByTag(itemId.toString())
        if (page == null) {
            transaction.add(R.id.main_container, createPage(itemId), itemId.toString())
        } else {
            transaction.show(page).setMaxLifecycle(page, Lifecycle.State.RESUMED)
        }
        transaction.commit()
        return true
    }

    private fun createPage(itemId: Int): Fragment =
        if (itemId == R.id.nav_wallpapers) WallpaperHomeFragment().apply { arguments = wallpaperArgs } else HomeFragment()

    companion object {
        const val EXTRA_WALLPAPER_TYPE = "extra_wallpaper_type"
    }
}
