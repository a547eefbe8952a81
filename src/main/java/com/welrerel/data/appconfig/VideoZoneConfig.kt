/*
 * Decodes one video zone and converts it with toVideoZone.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.VideoZone
import com.google.gson.annotations.SerializedName

class VideoZoneConfig {
    @SerializedName("zoneName")
    private var zoneName: String? = null
    @SerializedName("zoneId")
    private var zoneId: String? = null
    @SerializedName("images")
    private var images: Array<String>? = null

    /**
     * Returns null when zoneId is absent; the image array becomes a list or stays null, and fixed
     * is always false here.
     */
    fun toVideoZone(): VideoZone? {
        return VideoZone(
                zoneId = zoneId ?: return null,
                name = zoneName,
                images = images?.toList(),
                fixed = false
        )
    }
}
