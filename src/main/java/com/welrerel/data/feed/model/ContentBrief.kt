/*
 * Gson fills ContentBrief from a compact content JSON object holding its id, title, date,
 * publisher details and one avatar URL. Every field is nullable and stays null when its key is
 * missing, and the private setters leave callers only able to read it.
 */
package com.welrerel.data.feed.model

import com.google.gson.annotations.SerializedName

class ContentBrief {
    @SerializedName("content_id")
    var contentId: String? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("date")
    var date: Long? = null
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
    var avatarUrl: String? = null
        private set
}
