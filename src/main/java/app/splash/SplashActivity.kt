/*
 * Hosts the splash fragment full screen. When the splash reports back through SplashHost, it opens
 * the main screen with or without the loaded data.
 */
package app.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cl.SplashHost
import gl.AdGate
import li.SplashCallbacks

/** The launcher: shows the splash, then opens the main screen. */
class SplashActivity : AppCompatActivity(), SplashHost, AdGate.AdHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second splash.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, SplashFragment()).commit()
        }
    }

    override fun onNoData() = SplashCallbacks.openMain(this)

    override fun onDataReady(data: String) = SplashCallbacks.openMain(this, data)
}
