/*
 * Holds analytics parameters in one string map whose fixed keys the getters read; the object
 * parcels as JSON through JsonParcelable.
 */
package com.bralerix.plugin.track

import com.bralerix.data.model.JsonParcelable
import com.bralerix.data.model.jsonCreator

/** The parameters reported with an analytics event. */
class TrackSpec : JsonParcelable() {
    val params = HashMap<String, String>()
    val type get() = params["type"]
    /**
     * Absent keys give an empty string here, while type stays null.
     */
    val title get() = params["title"].orEmpty()
    val key get() = params["key"].orEmpty()

    fun putExtra(key: String, value: String) {
        params[key] = value
    }

    fun setPageName(pageName: String) {
        params["page_name"] = pageName
    }

    companion object {
        @JvmField
        val CREATOR = jsonCreator<TrackSpec>()
    }
}
