/*
 * Gson model of a contents reply: error code and message, a server time, and a data object
 * wrapping an array of ContentDto, where any missing key leaves its field null.
 */
package com.welrerel.data.bookmark

import com.welrerel.data.content.ContentDto
import com.google.gson.annotations.SerializedName

class ContentsResponse {
    @SerializedName("error_code")
    val errorCode: Int? = null

    @SerializedName("error_message")
    val errorMessage: String? = null

    @SerializedName("server_time")
    val serverTime: Long? = null

    @SerializedName("data")
    val data: ContentsData? = null

    class ContentsData {
        @SerializedName("contents")
        val contents: Array<ContentDto>? = null
    }
}
