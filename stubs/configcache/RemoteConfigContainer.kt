/* Part of the remote config stand-in (see remoteclient/RemoteConfigClient.kt): a set of config values. */
package configcache

import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

class RemoteConfigContainer(
    val configs: JSONObject,
    val fetchTime: Date,
    val abtExperiments: JSONArray,
    val personalizationMetadata: JSONObject,
    val templateVersion: Long,
) {
    companion object {
        @JvmField
        val DEFAULT_DATE = Date(0)
    }
}
