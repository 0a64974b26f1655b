/*
 * Stand-in for Firebase Remote Config, which no registry here serves: a client that holds the
 * default values the app gives it (remoteconfig.FirebaseDefaultsLoader parses them from
 * R.xml.remote_config_defaults) and answers each key from them. Nothing is fetched.
 */
package remoteclient

import android.content.Context
import com.bralerix.plugin.manager.App
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import configcache.RemoteConfigContainer
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class RemoteConfigSettings(builder: Builder) {
    val fetchTimeoutSeconds = builder.fetchTimeoutSeconds
    val minimumFetchIntervalSeconds = builder.minimumFetchIntervalSeconds

    class Builder {
        var fetchTimeoutSeconds = 60L
        var minimumFetchIntervalSeconds = 43200L
    }
}

/** Applies the settings to the client. */
class ConfigSettingsCallable(private val client: RemoteConfigClient, private val settings: RemoteConfigSettings) : Callable<Unit> {
    override fun call() {
        client.settings = settings
    }
}

class RemoteConfigClient private constructor() {
    val executor: Executor = Executors.newSingleThreadExecutor()
    val context: Context get() = App.getContext()
    var settings: RemoteConfigSettings? = null
    val configClient = ConfigCacheClient()

    /** The value of [key], or null when no default gives it. */
    fun getString(key: String): String? = configClient.defaults?.configs?.optString(key)?.takeIf { configClient.defaults!!.configs.has(key) }

    class ConfigCacheClient {
        @Volatile
        var defaults: RemoteConfigContainer? = null

        fun setDefaultsAsync(container: RemoteConfigContainer): Task<RemoteConfigContainer> {
            defaults = container
            return Tasks.forResult(container)
        }
    }

    companion object {
        private val client by lazy { RemoteConfigClient() }

        @JvmStatic
        fun getInstance() = client
    }
}
