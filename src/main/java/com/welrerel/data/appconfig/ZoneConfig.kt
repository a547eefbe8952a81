/*
 * Decodes one ad zone section and offers three views of it: toPrZones, toPrRelatedsContent and
 * toAdsVideos. All three return null when index is absent; otherwise they copy the shared fields
 * and convert each ZoneItem with the matching method, dropping items that lack id or zoneId. They
 * differ in which fields they pass on: only toPrZones uses largeModeEnable, and only toAdsVideos
 * uses btnText, leaving out openType and allowReport.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.AdsVideo
import com.welrerel.repository.model.AdsVideos
import com.welrerel.repository.model.PrRelatedContent
import com.welrerel.repository.model.PrRelatedsContent
import com.welrerel.repository.model.PrZone
import com.welrerel.repository.model.PrZones
import com.google.gson.annotations.SerializedName

class ZoneConfig {
    @SerializedName("defaultId")
    private var defaultId: String? = null
    @SerializedName("ids")
    private var ids: Array<ZoneItem>? = null
    /**
     * Acts as the switch for every view: without it the whole section maps to null, even if ids
     * holds valid items.
     */
    @SerializedName("index")
    private var index: Int? = null
    @SerializedName("openType")
    private var openType: Int? = null
    @SerializedName("allowReport")
    private var allowReport: Boolean? = null
    @SerializedName("titleSponsored")
    private var titleSponsored: String? = null
    @SerializedName("btnText")
    private var btnText: String? = null
    @SerializedName("showingCounter")
    private var showingCounter: Int? = null
    /**
     * Nullable here; toPrZones turns an absent value into false.
     */
    @SerializedName("large_mode_enable")
    private var largeModeEnable: Boolean? = null

    /**
     * For example, {"index":2,"ids":[{"id":"a","zoneId":"z"},{"id":"b"}]} gives PrZones with index
     * 2, one ad (a, z) and largeModeEnable false, because the second item lacks zoneId and is
     * dropped.
     */
    fun toPrZones(): PrZones? {
        return if (index == null) {
            null
        } else {
            val largeModeEnablePrZone = largeModeEnable ?: false
            PrZones(
                defaultId = defaultId,
                _Index = index,
                _OpenType = openType,
                _AllowReport = allowReport,
                _Sponsored = titleSponsored,
                ads = ids?.mapNotNull { it.toPrZone() },
                showingCounter = showingCounter,
                largeModeEnable = largeModeEnablePrZone)
        }
    }

    /**
     * One ad entry with an id and a zone id; each converter returns null unless both are present.
     */
    class ZoneItem {
        @SerializedName("id")
        private var id: String? = null
        @SerializedName("zoneId")
        private var zoneId: String? = null

        fun toPrZone(): PrZone? {
            return PrZone(
                    id = id ?: return null,
                    zoneId = zoneId ?: return null)
        }

        fun toPrRelatedContent(): PrRelatedContent? {
            return PrRelatedContent(
                    id = id ?: return null,
                    zoneId = zoneId ?: return null)
        }

        fun toAdsVideo(): AdsVideo? {
            return AdsVideo(
                    id = id ?: return null,
                    zoneId = zoneId ?: return null)
        }
    }

    /** prRelatedsContent **/

    fun toPrRelatedsContent(): PrRelatedsContent? {
        // Same rules as toPrZones, but with PrRelatedContent ads and no large-mode flag.
        return if (index == null) {
            null
        } else {
            PrRelatedsContent(
                    defaultId = defaultId,
                    _Index = index,
                    _OpenType = openType,
                    _AllowReport = allowReport,
                    _Sponsored = titleSponsored,
                    ads = ids?.mapNotNull { it.toPrRelatedContent() },
                    showingCounter = showingCounter
            )
        }
    }

    /** video **/

    fun toAdsVideos(): AdsVideos? {
        // Video view: passes btnText as btn and skips openType and allowReport.
        return if (index == null) {
            null
        } else {
            AdsVideos(
                    defaultId = defaultId,
                    _Index = index,
                    _Sponsored = titleSponsored,
                    ads = ids?.mapNotNull { it.toAdsVideo() },
                    btn = btnText,
                    showingCounter = showingCounter
            )
        }
    }
}
