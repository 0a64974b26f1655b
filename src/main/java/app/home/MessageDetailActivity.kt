/*
 * A message page with a back button that finishes it and a button that opens the DIY theme maker.
 */
package app.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bralerix.plugin.track.TrackSpec
import com.ikeyboard.theme.galaxy.butterfly.R
import com.quaberia.diy.theme.create.CreateThemeActivity

/** The message behind the home page's floating button; it leads into the DIY maker. */
class MessageDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_detail_activity)
        findViewById<android.view.View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.btnCreateTheme).setOnClickListener {
            // This activity stays on the back stack under the maker, so Back returns here.
            startActivity(CreateThemeActivity.createIntent(this, TrackSpec(), false))
        }
    }
}
