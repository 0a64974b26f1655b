package com.bralerix.plugin.track

/** The parameters reported with an analytics event. */
class TrackSpec {
    val params = HashMap<String, String>()

    fun setPageName(pageName: String) {
        params["page_name"] = pageName
    }
}
