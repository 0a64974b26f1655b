/*
 * Shows a short toast with the network-error string through the app-wide context when passed true;
 * false does nothing.
 */
package app.network

import android.widget.Toast
import com.ikeyboard.theme.galaxy.butterfly.R
import base.AppConfig

object NetworkErrorToast: (Boolean) -> Unit {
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
