/*
 * Maps the JSON keys "360" and "480", which cannot be Kotlin identifiers, onto fields. It passes
 * both URLs to MediaUrl, each possibly null.
 */
package com.welrerel.data.content

import com.welrerel.repository.model.MediaUrl
import com.google.gson.annotations.SerializedName

class MediaUrlDto {
    @SerializedName("360")
    private val url360: String? = null

    @SerializedName("480")
    private val url480: String? = null

    fun toMediaUrl(): MediaUrl {
        return MediaUrl(url360, url480)
    }
}
