/*
 * Gson envelope for a content detail call. data holds the main ContentDto, its related block and
 * an ads_topics string array. The @field targets annotate the backing fields.
 */
package com.welrerel.data.content

import com.google.gson.annotations.SerializedName

class RelatedResponse {
    @field:SerializedName("data")
    var data: RelatedData? = null

    @field:SerializedName("server_time")
    var serverTime: Long? = null

    class RelatedData {
        @field:SerializedName("content")
        var content: ContentDto? = null

        @field:SerializedName("related")
        var related: RelatedBlockDto? = null

        @field:SerializedName("ads_topics")
        var adsTopics: Array<String>? = null
    }
}
