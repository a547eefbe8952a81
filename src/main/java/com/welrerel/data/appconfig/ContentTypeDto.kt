/*
 * Gson mapping of integer arrays for six content kinds: article, video, poll, question, topic and
 * answer. Any key absent from the JSON stays null.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class ContentTypeDto {
    @SerializedName("article")
    var article: IntArray? = null

    @SerializedName("video")
    var video: IntArray? = null

    @SerializedName("poll")
    var poll: IntArray? = null

    @SerializedName("qaQuestion")
    var qaQuestion: IntArray? = null

    @SerializedName("topic")
    var topic: IntArray? = null

    @SerializedName("qaAnswer")
    var qaAnswer: IntArray? = null
}
