/*
 * Gson envelope holding a data.contents array of ContentDto plus server_time. The @field target
 * puts each annotation on the backing field.
 */
package com.welrerel.data.content

import com.google.gson.annotations.SerializedName

class ContentListResponse {
    @field:SerializedName("data")
    var data: ContentListData? = null

    @field:SerializedName("server_time")
    var serverTime: Long? = null

    class ContentListData {
        @field:SerializedName("contents")
        var contents: Array<ContentDto>? = null
    }
}
