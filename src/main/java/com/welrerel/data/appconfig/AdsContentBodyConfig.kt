/*
 * Decodes one ads content body entry from JSON by Gson key names and converts it to
 * AdsContentBody, rejecting any entry that lacks a required key.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.AdsContentBody
import com.google.gson.annotations.SerializedName

class AdsContentBodyConfig {
    companion object

    @SerializedName("id")
    private var id: String? = null
    @SerializedName("modeType")
    val modeType: Int = 0
    @SerializedName("distance")
    private var distance: Int? = null
    @SerializedName("titleSponsored")
    private var titleSponsored: String? = null
    @SerializedName("showingCounter")
    private var showingCounter: Int? = null
    @SerializedName("index")
    val index: Int = -1

    /**
     * Returns null when id or distance is absent, and index falls back to -1:
     * {"id":"a","distance":3} gives index -1 and a null sponsored title.
     */
    fun toAdsContentBody(): AdsContentBody? = AdsContentBody(
            _Id = id ?: return null,
            _Index = index,
            _Distance = distance ?: return null,
            _Sponsored = titleSponsored,
            showingCounter = showingCounter
    )
}
