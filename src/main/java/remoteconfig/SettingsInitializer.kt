package remoteconfig

import remoteclient.RemoteConfigSettings

/** The remote config's fetch settings: a 10 s timeout, at most one fetch an hour. */
object SettingsInitializer : (RemoteConfigSettings.Builder) -> Unit {
    override fun invoke(builder: RemoteConfigSettings.Builder) {
        builder.fetchTimeoutSeconds = 10
        builder.minimumFetchIntervalSeconds = 3600
    }
}
