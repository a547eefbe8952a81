/*
 * Gson envelope pairing a contents array with an array of SectionBox entries under data, plus
 * server_time. Each part may be null.
 */
package com.welrerel.data.content

import com.welrerel.data.feed.dto.SectionBox
import com.google.gson.annotations.SerializedName

class ContentsBoxResponse {
    @SerializedName("data")
    val data: ContentsBoxData? = null

    @SerializedName("server_time")
    val serverTime: Long? = null

    class ContentsBoxData {
        @SerializedName("contents")
        val contents: Array<ContentDto>? = null

        @SerializedName("boxes")
        val boxes: Array<SectionBox>? = null
    }
}
