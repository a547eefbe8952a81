/*
 * Holds zone and feed configuration whose optional values are kept raw and resolved to defaults by
 * getters on read. getPublisherTypeNames turns an encoded tab list into a map from content type to
 * tab name, relying on the injected ContentTypeSetting to resolve numeric ids. getPublisherIcon
 * builds an icon path from domainIcon.
 */
package com.welrerel.repository.model.setting

import com.welrerel.data.ContentTypeResolver
import com.welrerel.repository.model.ChangeZone
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.VideoZone
import com.welrerel.repository.model.Zone
import java.util.Locale

data class ZoneSetting(
    internal val _MaxArticles: Int?,
    internal val _MaxVideos: Int?,
    internal val _MaxPolls: Int?,
    internal val _MaxQuestions: Int?,

    val allZones: List<Zone>,
    val fixedZones: List<Zone>?,
    val regions: List<Zone>?,
    val defaultZones: List<Zone>,
    val updateZones: List<Zone>?,
    val excludeZones: List<Zone>?,
    val changedZones: List<ChangeZone>?,
    val publishers: List<Publisher>?,
    val defaultVideoZones: List<VideoZone>,

    val domainIcon: String?,
    private val _PubProfileTabsName: String?,
    private val _PromoteLatestZone: Boolean?,

    internal val _ShowCounter: Boolean?,
    internal val _CounterStep: Int?,
    internal val _RecommendArticles: Int?,
    internal val _RecommendInterval: Long?,
    private val _FeedName: String?,
    private val _DefaultZoneNewsTab: String?,

    internal val _StepToShowTripleCell: Int?,
    internal val _FeedThumbURL: List<String>?,
    internal val _FeedEmptyScreenMsg: String?,
    internal val _ContentTypeSetting: ContentTypeSetting
) {
    /**
     * Each getter applies its fallback on every read, so an absent setting promotes the latest
     * zone and uses the given feed name and tab id.
     */
    val promoteLatestZone get() = _PromoteLatestZone ?: true
    val feedName get() = _FeedName ?: ""
    val defaultZoneNewsTab get() = _DefaultZoneNewsTab ?: "c_0"

    // Entries are "contentTypeId|tab name", separated by commas
    fun getPublisherTypeNames(): Map<ContentTypeResolver.ContentType, String> {
        val default = ""
        val typeName = _PubProfileTabsName?:default
        // An empty or absent setting falls back to the built-in list, so the map is never built
        // from a blank value.
        val joinToString = if(typeName.isEmpty()) "1|Tổng hợp,9|Video,13|Poll,15|Q&A" else typeName
        // When two entries resolve to the same content type, associate keeps the later name.
        return joinToString.split(",").mapNotNull {
            val data = it.split("|")
            // Entries with no pipe are dropped, and anything after the second part is ignored, so
            // "9|Video|x" gives the name "Video".
            if (data.size >= 2) {
                // A non-numeric id passes null, and a null result from ContentTypeSetting drops
                // the entry.
                val contentType = _ContentTypeSetting.getContentTypeFromInt(data[0].toIntOrNull())
                if (contentType != null) {
                    return@mapNotNull Pair(contentType, data[1])
                }
            }
            return@mapNotNull null
        }.associate { it }
    }

     /**
      * Locale.ENGLISH keeps the digits ASCII whatever the device locale, so id 42 always ends in
      * "/42.png".
      */
     fun getPublisherIcon(publisherId: Int): String {
         return String.format(Locale.ENGLISH, "%s/%d.png", domainIcon, publisherId)
    }
}
