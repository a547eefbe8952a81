/*
 * Gson wraps a single-video reply in VideoDetailResponse: data.video holds one VideoItem, and
 * server_time sits at the top level beside data, matching the serverTime parameter of
 * VideoItem.toVideoContent.
 */
package com.welrerel.data.video.response

import com.google.gson.annotations.SerializedName

class VideoDetailResponse {
    @SerializedName("data")
    var data: VideoDetailData? = null
        private set

    @SerializedName("server_time")
    val serverTime: Long? = null

    class VideoDetailData {
        @SerializedName("video")
        var video: VideoItem? = null
            private set
    }
}
