/* Part of the analytics stand-in (see g2/Analytics.kt): an event's parameters. */
package event

class AnalyticsParams {
    class AnalyticsParamsBuilder {
        val params = HashMap<String, String>()

        fun put(key: String, value: String) = apply { params[key] = value }
    }
}
