/*
 * Gson envelope holding a data.topics array of TopicData plus server_time. Both the array and the
 * time may be null.
 */
package com.welrerel.data.content

import com.welrerel.data.feed.dto.TopicData
import com.google.gson.annotations.SerializedName

class TopicListResponse {
    @SerializedName("data")
    var data: TopicListData? = null

    @SerializedName("server_time")
    var serverTime: Long? = null

    class TopicListData {
        @SerializedName("topics")
        var topics: Array<TopicData>? = null
    }
}
