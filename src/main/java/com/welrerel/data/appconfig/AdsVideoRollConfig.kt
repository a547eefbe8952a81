/*
 * Decodes the video-roll ads section: three top-level condition numbers, a blacklist of strings
 * and an array of roll items. Each AdsVideoRollItem becomes an AdsVideoRoll through
 * toAdsVideoRoll, which drops items missing a required key. Gson fills the private fields by
 * reflection, so they need no setters.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.AdsVideoRoll
import com.google.gson.annotations.SerializedName

class AdsVideoRollConfig {
    @SerializedName("off_ads_condition")
    val offAdsCondition: Int? = null

    @SerializedName("time_out_condition")
    val timeOutCondition: Int? = null

    @SerializedName("duration_condition")
    val durationCondition: Int? = null

    @SerializedName("ids")
    val ids: Array<AdsVideoRollItem>? = null

    @SerializedName("gg_ads_blacklist")
    val ggAdsBlacklist: Array<String>? = null

    class AdsVideoRollItem {
        @SerializedName("id")
        private var id: String? = null

        @SerializedName("trigger_time")
        private var triggerTime: Int? = null

        @SerializedName("distance")
        private var distance: Int? = null

        @SerializedName("open_type")
        private var openType: Int? = null

        @SerializedName("btn_text")
        private var btnText: String? = null

        @SerializedName("skip_btn_text")
        private var skipBtnText: String? = null

        @SerializedName("allow_report")
        private var allowReport: Boolean? = null

        /**
         * Returns null unless id, triggerTime and distance are all present, while the report flag,
         * open type and button texts may stay null; for example, an item with only id and distance
         * yields null.
         */
        fun toAdsVideoRoll(): AdsVideoRoll? {
            return AdsVideoRoll(
                    _Id = id ?: return null,
                    _allowReport = allowReport,
                    _OpenType = openType,
                    btnText = btnText,
                    skipBtnText = skipBtnText,
                    triggerTime = triggerTime ?: return null,
                    distance = distance ?: return null
            )
        }
    }

}
