/*
 * Gson model for a list of section boxes plus the server timestamp; every field stays null when
 * its key is absent.
 */
package com.welrerel.data.feed.dto

import com.google.gson.annotations.SerializedName

class BoxesResponse {

    @SerializedName("data")
    val data: BoxesData? = null

    @SerializedName("server_time")
    val serverTime: Long? = null

    class BoxesData {

        /**
         * Each box is converted on its own by SectionBox.toItem.
         */
        @SerializedName("boxes")
        val boxes: Array<SectionBox>? = null
    }
}
