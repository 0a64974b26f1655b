package xb

import remoteconfig.FirebaseDefaultsLoader

/** The app's remote config: its values come from the client FirebaseDefaultsLoader sets up, on first use. */
class RemoteConfig {
    private val client by lazy(FirebaseDefaultsLoader)

    fun getString(key: String, def: String?): String? = client.getString(key) ?: def

    class RemoteConfigHolder {
        companion object {
            @JvmField
            val instance = RemoteConfig()
        }
    }
}
