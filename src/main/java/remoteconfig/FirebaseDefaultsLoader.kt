/*
 * Sets up the shared RemoteConfigClient and returns it. It first applies settings built by
 * SettingsInitializer on the client's executor, then reads key/value defaults from the bundled
 * remote_config_defaults XML and passes them to the config client as a defaults container. The
 * nested parser fills a map declared in invoke and returns it on every path, so a parse that fails
 * partway still gives the entries read so far. Neither the settings task nor the defaults task is
 * awaited, so both may still be running when invoke returns.
 */
package remoteconfig

import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.Tasks
import com.ikeyboard.theme.galaxy.butterfly.R
import configcache.RemoteConfigContainer
import executors.SuccessHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import remoteclient.ConfigSettingsCallable
import remoteclient.RemoteConfigClient
import remoteclient.RemoteConfigSettings
import java.io.IOException

/**
 * Being a function object, every call to invoke repeats the settings and defaults work on the
 * instance from getInstance.
 */
object FirebaseDefaultsLoader : () -> RemoteConfigClient {
    override fun invoke(): RemoteConfigClient {
        val firebaseRemoteConfig: RemoteConfigClient = RemoteConfigClient.getInstance()
        val configSettings: RemoteConfigSettings =
            RemoteConfigSettings(RemoteConfigSettings.Builder().apply(SettingsInitializer))
        // The settings are submitted as a task on the client's executor, and the resulting Task is
        // not waited on.
        Tasks.call(firebaseRemoteConfig.executor, ConfigSettingsCallable(firebaseRemoteConfig, configSettings))
        val context: Context = firebaseRemoteConfig.context
        // The map is declared outside the nested loader so that the early return, the normal end
        // and the exception paths all hand back the same map.
        val defaultConfigs: HashMap<String, String> = HashMap()

        fun loadDefaultsFromXmlResource(context: Context): HashMap<String, String> {
            try {
                val resources = context.resources
                if (resources == null) {
                    Log.e(
                        "FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML."
                    )
                    // Returning the empty map still builds a container, so the defaults step runs
                    // with no entries.
                    return defaultConfigs
                }
                val parser = resources.getXml(R.xml.remote_config_defaults)
                var currentTag: String? = null
                var currentKey: String? = null
                var currentValue: String? = null
                // currentTag holds the name of the innermost open tag. Text under "key" or "value"
                // is kept until the enclosing "entry" closes. For example,
                // <entry><key>a</key><value>1</value></entry> yields defaultConfigs["a"] = "1".
                var xmlEventType = parser.eventType
                while (xmlEventType != XmlPullParser.END_DOCUMENT) {
                    if (xmlEventType == XmlPullParser.START_TAG) {
                        currentTag = parser.name
                    } else if (xmlEventType == XmlPullParser.END_TAG) {
                        if (parser.name == "entry") {
                            // An entry missing its key or value is skipped with a warning. A key
                            // that appears in two entries keeps the later value, because the
                            // HashMap assignment overwrites it.
                            if (currentKey != null && currentValue != null) {
                                defaultConfigs[currentKey] = currentValue
                            } else {
                                Log.w(
                                    "FirebaseRemoteConfig",
                                    "An entry in the defaults XML has an invalid key and/or value tag."
                                )
                            }
                            // Resetting both here stops a key or value from one entry carrying
                            // into a later entry that lacks it.
                            currentKey = null
                            currentValue = null
                        }
                        // Cleared on every end tag, so text that follows a closing tag is not
                        // credited to the tag that just closed.
                        currentTag = null
                    } else if (xmlEventType == XmlPullParser.TEXT && currentTag != null) {
                        when (currentTag) {
                            "key" -> currentKey = parser.text
                            "value" -> currentValue = parser.text
                            else -> Log.w(
                                "FirebaseRemoteConfig",
                                "Encountered an unexpected tag while parsing the defaults XML."
                            )
                        }
                    }
                    // Both next() and the reads above can throw; the catches below then stop
                    // parsing and keep what was stored.
                    xmlEventType = parser.next()
                }
            } catch (e: XmlPullParserException) {
                Log.e(
                    "FirebaseRemoteConfig",
                    "Encountered an error while parsing the defaults XML file.",
                    e
                )
            } catch (e: IOException) {
                Log.e(
                    "FirebaseRemoteConfig",
                    "Encountered an error while parsing the defaults XML file.",
                    e
                )
            }
            return defaultConfigs
        }

        val defaultsContainer: RemoteConfigContainer
        try {
            // Only the first argument carries the parsed data. The others are a fixed date
            // constant, an empty array, an empty object and zero.
            defaultsContainer = RemoteConfigContainer(
                JSONObject(loadDefaultsFromXmlResource(context)),
                RemoteConfigContainer.DEFAULT_DATE,
                JSONArray(),
                JSONObject(),
                0L
            )
        } catch (jsonException: JSONException) {
            Log.e(
                "FirebaseRemoteConfig",
                "The provided defaults map could not be processed.",
                jsonException
            )
            // If the JSON cannot be built, the client is returned with no defaults applied.
            Tasks.forResult<Void>(null)
            return firebaseRemoteConfig
        }
        // The defaults are applied asynchronously, and the chained continuation only produces an
        // empty result.
        firebaseRemoteConfig.configClient.setDefaultsAsync(defaultsContainer)
            .onSuccessTask(SuccessHandler.INSTANCE) { Tasks.forResult<Void>(null) }
        return firebaseRemoteConfig
    }
}
