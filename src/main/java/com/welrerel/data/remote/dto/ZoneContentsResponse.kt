/*
 * Gson model whose data array pairs each zone string with one ContentDto; either side may be null.
 */
package com.welrerel.data.remote.dto

import com.welrerel.data.content.ContentDto
import com.google.gson.annotations.SerializedName

class ZoneContentsResponse(
        @SerializedName("data") val data: Array<ZoneContent>?
) {
    class ZoneContent(
        @SerializedName("zone") val zone: String?,
        @SerializedName("content") val content: ContentDto?
    )
}
