/*
 * Gson fills VideoBrief from a compact video JSON object keyed by video_id, with a title, date,
 * publisher details and an avatar URL. Fields stay null when their keys are absent, and the
 * private setters leave callers only able to read them.
 */
package com.welrerel.data.feed.model

import com.google.gson.annotations.SerializedName

class VideoBrief {
    @SerializedName("video_id")
    var videoId: String? = null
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
