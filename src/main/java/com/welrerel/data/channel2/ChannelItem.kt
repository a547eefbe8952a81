/*
 * Parses one channel entry from JSON and maps it into the Channel model. Gson fills the private
 * nullable fields. toChannel then checks the id, turns each body item into a model body tagged
 * with that id, numbers the videos and fills defaults for a missing title, date and content flag.
 */
package com.welrerel.data.channel2

import com.welrerel.data.content.BodyItem
import com.welrerel.repository.model.Channel
import com.welrerel.repository.model.ContentVideo
import com.google.gson.annotations.SerializedName

class ChannelItem {
    @SerializedName("content_id")
    private val contentId: String? = null

    @SerializedName("title")
    private val title: String? = null

    @SerializedName("description")
    private val description: String? = null

    @SerializedName("date")
    private val date: Long? = null

    @SerializedName("url")
    private val url: String? = null

    @SerializedName("channel_zone")
    private val channelZone: String? = null

    @SerializedName("cover_type")
    private val coverType: String? = null

    @SerializedName("avatar_url")
    private val avatarUrl: String? = null

    @SerializedName("video_url")
    private val videoUrl: String? = null

    @SerializedName("has_content")
    private val hasContent: Boolean? = null

    @SerializedName("body")
    private val body: Array<BodyItem>? = null

    fun toChannel(): Channel? {
        // Without a content_id the entry cannot become a Channel, so the caller gets null instead.
        val id = this.contentId ?: return null
        // Items whose toBody returns null are dropped before numbering, so they take no position,
        // and a missing body array becomes an empty list.
        val originBody = body?.mapNotNull { it.toBody(id, "") } ?: emptyList()
        // videos are numbered by their 1-based position in the whole body
        val newBody = originBody.mapIndexed { index, it ->
            if (it is ContentVideo) {
                // Example: a body of text, video, video gives the videos indexes 2 and 3, since
                // non-video items still use up positions.
                it.withIndex(index + 1)
            } else {
                it
            }
        }
        // A missing title becomes an empty string, the date 0 and hasContent false, while the
        // other nullable fields pass through as null.
        return Channel(
            contentId = id,
            title = this.title ?: "",
            description = this.description,
            rawDate = this.date ?: 0,
            url = this.url,
            coverType = this.coverType,
            avatarUrl = this.avatarUrl,
            videoUrl = this.videoUrl,
            hasContent = this.hasContent ?: false,
            channelZone = this.channelZone,
            bodies = newBody
        )
    }
}
