/*
 * Gson envelope holding a single RelatedBlockDto under data, plus server_time.
 */
package com.welrerel.data.content

import com.google.gson.annotations.SerializedName

class RelatedBlockResponse {
    @SerializedName("data")
    val data: RelatedBlockDto? = null

    @SerializedName("server_time")
    val serverTime: Long? = null
}
