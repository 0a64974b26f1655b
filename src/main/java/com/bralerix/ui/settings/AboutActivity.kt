/*
 * Shows the app's name and its installed version name in a single padded text view.
 */
package com.bralerix.ui.settings

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ikeyboard.theme.galaxy.butterfly.R

/** The app's name and version. */
class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_about)
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        setContentView(TextView(this).apply {
            text = getString(R.string.about_version, getString(R.string.app_name), version)
            // These are pixels, not dp.
            setPadding(48, 48, 48, 48)
        })
    }
}
