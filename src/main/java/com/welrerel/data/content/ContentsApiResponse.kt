/*
 * Gson envelope for a contents list. Alongside data.contents and server_time, it carries
 * error_code and error_message, and each of these may be absent and stay null.
 */
package com.welrerel.data.content

import com.google.gson.annotations.SerializedName

class ContentsApiResponse {
    @SerializedName("data")
    var data: ContentsApiData? = null

    @SerializedName("error_code")
    var errorCode: Int? = null

    @SerializedName("error_message")
    var errorMessage: String? = null

    @SerializedName("server_time")
    var serverTime: Long? = null

    class ContentsApiData {
        @SerializedName("contents")
        var contents: Array<ContentDto>? = null
    }
}
