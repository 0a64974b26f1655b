package app.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ikeyboard.theme.galaxy.butterfly.R

/** The main screen: hosts the home pages. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.main_container, HomeFragment()).commit()
        }
    }
}
