/*
 * Gson model of a feed response whose items are turned into display objects one at a time. Each
 * FeedItem has both an article slot and a video slot, and toItem picks one by objectType, passing
 * along the item's source tag and the timestamp the caller supplies. The result is typed Any?, so
 * callers must check the concrete type and filter out nulls.
 */
package com.welrerel.data.feed.dto

import com.welrerel.data.content.ContentDto
import com.welrerel.data.video.response.VideoItem
import com.google.gson.annotations.SerializedName

class FeedResponse {

    @SerializedName("data")
    val data: FeedData2? = null

    @SerializedName("error_code")
    val errorCode: Int? = null

    @SerializedName("error_message")
    val errorMessage: String? = null

    @SerializedName("server_time")
    val serverTime: Long? = null

    class FeedData2 {

        @SerializedName("feeds")
        val feeds: Array<FeedItem>? = null
    }

    class FeedItem {

        @SerializedName("source")
        private val source: String? = null

        @SerializedName("object_type")
        private val objectType: Int? = null

        @SerializedName("content")
        private val content: ContentDto? = null

        @SerializedName("video")
        private val video: VideoItem? = null

        // object type 1: article, 9: video
        fun toItem(currTimestamp: Long?): Any? = when (objectType) {
            // An article needs both content and source; if either is missing, toItem returns null
            // and the item is dropped instead of throwing.
            1 -> {
                val content = content ?: return null
                val source = source ?: return null
                content.toContent(source, null, currTimestamp)
            }
            // Videos follow the same rule: type 9 with no video payload or no source gives null,
            // and so does any type other than 1 or 9.
            9 -> {
                val video = video ?: return null
                val source = source ?: return null
                video.toVideoContent(source, currTimestamp)
            }
            else -> null
        }

    }
}
