/*
 * Gson holder for video detail settings; the annotations map snake_case JSON keys to camelCase
 * properties, and every value stays null when its key is absent. VideoDetailV2Mapper copies all
 * seven.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class VideoDetailV2Config {
    @SerializedName("autonext_video_countdown")
    val autonextVideoCountdown: Int? = null

    @SerializedName("related_video_amount")
    val relatedVideoAmount: Int? = null

    @SerializedName("related_video_collapsed_amount")
    val relatedVideoCollapsedAmount: Int? = null

    @SerializedName("anti_dup_queue_size")
    val antiDupQueueSize: Int? = null

    @SerializedName("btn_next")
    val btnNext: String? = null

    @SerializedName("related_tab_name")
    val relatedTabName: String? = null

    @SerializedName("comment_tab_name")
    val commentTabName: String? = null

}
