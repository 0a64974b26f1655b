/*
 * Stand-in for Google's User Messaging Platform (consent), which no registry here serves: the
 * privacy-options form closes at once, with no error.
 */
package com.google.android.ump

import android.app.Activity

class FormError(val message: String)

interface ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }
}

object UserMessagingPlatform {
    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) = listener.onConsentFormDismissed(null)
}
