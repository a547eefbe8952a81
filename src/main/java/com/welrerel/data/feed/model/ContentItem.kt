/*
 * Gson fills ContentItem from a full content JSON object, which adds a description, an attributes
 * value and the avatar's width and height to the brief fields. Each field stays null when its key
 * is absent, and only reads are public.
 */
package com.welrerel.data.feed.model

import com.google.gson.annotations.SerializedName

class ContentItem {
    @SerializedName("content_id")
    var contentId: String? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("description")
    var description: String? = null
        private set

    @SerializedName("date")
    var date: Long? = null
        private set

    @SerializedName("attributes")
    var attributes: Long? = null
        private set

    @SerializedName("publisher_id")
    var publisherId: Int? = null
        private set

    @SerializedName("publisher_zone")
    var publisherZone: String? = null
        private set

    @SerializedName("publisher_name")
    var publisherName: String? = null
        private set

    @SerializedName("publisher_icon")
    var publisherIcon: String? = null
        private set

    @SerializedName("avatar_url")
    var avatarUrl: String? = null   // Thumb
        private set

    /**
     * Width and height come as separate nullable keys, so either may be present without the other
     * or without avatarUrl.
     */
    @SerializedName("avatar_width")
    var avatarWidth: Int? = null
        private set

    @SerializedName("avatar_height")
    var avatarHeight: Int? = null
        private set
}
