/*
 * Gson model of a zone id and index; toInsertZone yields an InsertZone only when both are present,
 * otherwise null, and an index of 0 still counts.
 */
package com.welrerel.data.response

import com.welrerel.repository.model.InsertZone
import com.google.gson.annotations.SerializedName

class ZoneData {
    @SerializedName("zoneId")
    private val zoneId: String? = null

    @SerializedName("index")
    private val index: Int? = null

    fun toInsertZone(): InsertZone? {
        val finalZoneId = zoneId ?: return null
        val finalIndex = index ?: return null
        return InsertZone(
            zoneId = finalZoneId,
            index = finalIndex
        )
    }
}
