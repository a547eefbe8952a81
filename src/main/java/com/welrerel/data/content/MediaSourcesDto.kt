/*
 * Groups the mp4 and hls URL sets of a video. toMedia keeps either side as null when it is absent.
 */
package com.welrerel.data.content

import com.welrerel.repository.model.Media
import com.google.gson.annotations.SerializedName

class MediaSourcesDto {
    @SerializedName("mp4")
    private val mp4: MediaUrlDto? = null

    @SerializedName("hls")
    private val hls: MediaUrlDto? = null

    fun toMedia(): Media {
        return Media(mp4?.toMediaUrl(), hls?.toMediaUrl())
    }
}
