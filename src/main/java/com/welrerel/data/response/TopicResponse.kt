/*
 * Gson envelope whose data object holds a nullable TopicInfo under the topic key.
 */
package com.welrerel.data.response

import com.google.gson.annotations.SerializedName

class TopicResponse {

    @SerializedName("data")
    val data: TopicData? = null

    class TopicData(@SerializedName("topic")
                    val topic: TopicInfo?)
}
