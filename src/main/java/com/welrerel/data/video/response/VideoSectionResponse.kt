/*
 * Gson wraps a section reply in VideoSectionResponse: data carries the section title and its
 * VideoItem array, each of them nullable, while server_time sits at the top level beside data.
 */
package com.welrerel.data.video.response

import com.google.gson.annotations.SerializedName

class VideoSectionResponse {
    @SerializedName("data")
    var data: SectionData? = null
        private set

    @SerializedName("server_time")
    val serverTime: Long? = null

    class SectionData {
        @SerializedName("title")
        val title: String? = null

        @SerializedName("videos")
        var videos: Array<VideoItem>? = null
            private set
    }
}
