/*
 * Gson-mapped topic description whose JSON keys all carry a topic or aggregate prefix.
 * toTopicCommentDetail copies it into the repository model TopicCommentDetail without changing any
 * value.
 */
package com.welrerel.data.response

import com.welrerel.repository.model.TopicCommentDetail
import com.google.gson.annotations.SerializedName

class TopicInfo(@SerializedName("topic_zone")
                val zone: String?,
                @SerializedName("topic_description")
                val description: String?,
                @SerializedName("topic_attributes")
                val attributes: Long?,
                @SerializedName("topic_cover_image")
                val coverImage: String?,
                @SerializedName("topic_name")
                val name: String?,
                @SerializedName("topic_url")
                val url: String?,
                @SerializedName("content_aggerate_count")
                val contentAggregateCount: String?,
                @SerializedName("comment_aggerate_count")
                val commentAggregateCount: String?) {

    /**
     * Passes all eight fields by position, nulls included. The counts stay the strings they
     * arrived as, so nothing is parsed or checked here.
     */
    fun toTopicCommentDetail(): TopicCommentDetail {
        return TopicCommentDetail(zone, description, attributes, coverImage, name, url,
                contentAggregateCount, commentAggregateCount)
    }
}
