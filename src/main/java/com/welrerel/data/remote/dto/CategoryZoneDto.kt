/*
 * Gson category entry. toZone yields null when category_zone is missing, otherwise a Zone with
 * false as its third argument.
 */
package com.welrerel.data.remote.dto

import com.welrerel.repository.model.Zone
import com.google.gson.annotations.SerializedName

class CategoryZoneDto(
    @SerializedName("category_zone") val categoryZone: String?,
    @SerializedName("category_name") val categoryName: String?
) {
    fun toZone() = categoryZone?.let { Zone(it, categoryName, false) }
}
