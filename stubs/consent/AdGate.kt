/*
 * Part of the consent and ad stand-in (see wd/AdManager.kt): the gate of a settings screen. The
 * user's consent is known at once, and privacy options are always offered.
 */
package consent

object AdGate {
    interface AdHost {
        fun onUserConsentUpdated(privacyOptionsRequired: Boolean)
    }

    fun attach(host: AdHost, type: Int) = host.onUserConsentUpdated(true)
}
