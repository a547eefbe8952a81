/*
 * Gson fills VideoItem's private fields from a video JSON object, and toVideoContent is the only
 * way to read them, turning the item into a repository VideoContent. The conversion yields null
 * unless there is a video id and the first body element converts to a ContentVideo. It also builds
 * an optional avatar Image, turns a null title into empty text, and records both the server time
 * and the local time.
 */
package com.welrerel.data.video.response

import com.welrerel.data.content.BodyItem
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.Image
import com.welrerel.repository.model.VideoContent
import com.google.gson.annotations.SerializedName

class VideoItem {
    @SerializedName("video_id")
    private var videoId: String? = null

    @SerializedName("title")
    private var title: String? = null

    @SerializedName("description")
    private var description: String? = null

    @SerializedName("date")
    private var date: Long? = null

    @SerializedName("attributes")
    private val attributes: Long? = null

    @SerializedName("url")
    private var url: String? = null

    @SerializedName("original_url")
    private var originalUrl: String? = null

    @SerializedName("publisher_id")
    private var publisherId: Int? = null

    @SerializedName("publisher_zone")
    private var publisherZone: String? = null

    @SerializedName("publisher_name")
    private var publisherName: String? = null

    @SerializedName("publisher_icon")
    private var publisherIcon: String? = null

    @SerializedName("channel_zone")
    private var channelZone: String? = null

    @SerializedName("channel_name")
    private var channelName: String? = null

    @SerializedName("avatar_url")
    private var avatarUrl: String? = null

    @SerializedName("avatar_width")
    private var avatarWidth: Int? = null

    @SerializedName("avatar_height")
    private var avatarHeight: Int? = null

    /**
     * toVideoContent uses only the first element of body and ignores any others.
     */
    @SerializedName("body")
    private var body: Array<BodyItem>? = null

    @SerializedName("comment_count")
    private var commentCount: Int? = null

    @SerializedName("server_index")
    private var serverIndex: Int? = null

    @SerializedName("cluster_id")
    private var clusterId: String? = null

    fun toVideoContent(source: String, serverTime: Long?): VideoContent? {
        val videoId = videoId ?: return null
        // The chain stops with null if body is null or empty, if toBody returns null, or if its
        // result is not a ContentVideo. Each of these cases makes the whole conversion return
        // null.
        val body = body?.firstOrNull()?.toBody(videoId, source) as? ContentVideo ?: return null
        // An empty avatar URL is treated like a missing one, so no Image is created for it.
        val avatarUrl = avatarUrl?.takeIf { it.isNotEmpty() }
        // Absent dimensions become -1. For example, a URL with width 640 and no height gives an
        // Image with width 640 and height -1.
        val images = avatarUrl?.let { Image(url = it, width = avatarWidth ?: -1, height = avatarHeight ?: -1) }
        // serverTime is scaled by 1000, so 1_200 becomes 1_200_000, and it stays null when absent.
        // localTime is the device clock at the moment of conversion.
        return VideoContent(
                videoId = videoId,
                channelZone = channelZone,
                channelName = channelName,
                publisherId = publisherId,
                publisherZone = publisherZone,
                publisherName = publisherName,
                publisherIcon = publisherIcon,
                url = url,
                originalUrl = originalUrl,
                avatar = images,
                title = title.orEmpty(),
                description = description,
                _Date = date,
                _CommentCount = commentCount,
                body = body,
                serverIndex = serverIndex,
                attributes = attributes,
                serverTime = serverTime?.let { it * 1000 },
                localTime = System.currentTimeMillis(),
                clusterId = clusterId)
    }
}
