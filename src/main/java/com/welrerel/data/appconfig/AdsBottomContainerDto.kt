/*
 * Parses the "bottom" ad entry with Gson and converts it to an AdsPoll; the nested DTO's private
 * fields can be read only through toAdsPoll.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.AdsPoll
import com.google.gson.annotations.SerializedName

class AdsBottomContainerDto {

    @SerializedName("bottom")
    val bottom: AdsPollDto? = null

    class AdsPollDto {
        @SerializedName("id")
        private var id: String? = null //required

        @SerializedName("openType")
        private var openType: Int? = null

        @SerializedName("allowReport")
        private var allowReport: Boolean? = null

        @SerializedName("titleSponsored")
        private var titleSponsored: String? = null

        @SerializedName("showingCounter")
        private var showingCounter: Int? = null

        /**
         * Yields null when id is absent, so no AdsPoll exists without an id; the other four fields
         * pass through unchanged, nulls included.
         */
        fun toAdsPoll(): AdsPoll? = id?.let {
            AdsPoll(
                    _Id = it,
                    _AllowReport = allowReport,
                    _OpenType = openType,
                    _Sponsored = titleSponsored,
                    showingCounter = showingCounter
            )
        }
    }
}
