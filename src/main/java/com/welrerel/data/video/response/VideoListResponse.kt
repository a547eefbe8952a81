/*
 * Gson wraps a video list reply in VideoListResponse: data.videos holds an array of VideoItem, and
 * either level may be null. server_time sits at the top level beside data.
 */
package com.welrerel.data.video.response

import com.google.gson.annotations.SerializedName

class VideoListResponse {
    @SerializedName("data")
    var data: VideoListData? = null
        private set

    @SerializedName("server_time")
    val serverTime: Long? = null

    class VideoListData {
        @SerializedName("videos")
        var videos: Array<VideoItem>? = null
            private set
    }
}
