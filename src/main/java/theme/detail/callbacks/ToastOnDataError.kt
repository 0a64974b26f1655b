/*
 * Shows a short network-error toast using the application context from AppConfig when called with
 * true; false shows nothing.
 */
package theme.detail.callbacks

import android.widget.Toast
import base.AppConfig
import com.ikeyboard.theme.galaxy.butterfly.R

class ToastOnDataError : (Boolean) -> Unit {
    override fun invoke(dataError: Boolean) {
        if (dataError) {
            Toast.makeText(
                AppConfig.getInstance().getContext(),
                R.string.connection_error_network,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
