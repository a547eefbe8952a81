/*
 * Decodes suggested-publisher settings: a group name, a publisher cap, a list of positions and a
 * default position. Each SuggestPositionConfig becomes a SuggestPublisherPosition only when both
 * zoneId and index are present.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.SuggestPublisherPosition
import com.google.gson.annotations.SerializedName

class SuggestPublisherConfig {
    @SerializedName("groupName")
    val groupName: String? = null
    @SerializedName("maxPublishers")
    val maxPublishers: Int? = null
    @SerializedName("position")
    val position: List<SuggestPositionConfig>? = null
    @SerializedName("defaultPosition")
    val defaultPosition: SuggestPositionConfig? = null

    class SuggestPositionConfig {
        @SerializedName("zoneId")
        private var zoneId: String? = null
        /**
         * Public so that SuggestPublisherMapper can read the default position's index without
         * converting it.
         */
        @SerializedName("index")
        val index: Int? = null

        fun toSuggestPublisherPosition(): SuggestPublisherPosition? = SuggestPublisherPosition(
            zoneId = zoneId ?: return null,
            index = index ?: return null
        )

    }
}
