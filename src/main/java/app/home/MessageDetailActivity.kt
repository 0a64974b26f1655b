package app.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ikeyboard.theme.galaxy.butterfly.R

/** The message behind the home page's floating button. */
class MessageDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_detail_activity)
        findViewById<android.view.View>(R.id.ivBack).setOnClickListener { finish() }
    }
}
