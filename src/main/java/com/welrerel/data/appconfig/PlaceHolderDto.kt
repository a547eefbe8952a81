/*
 * Gson target for input placeholder texts: defaults, a cycle time, per-toolbar texts and textbox
 * hints, all nullable.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class PlaceHolderDto {
    @SerializedName("commentToolbarDefault")
    val commentToolbarDefault: String? = null

    @SerializedName("replyToolbarDefault")
    val replyToolbarDefault: String? = null

    @SerializedName("placeHolderCycleTime")
    val placeHolderCycleTime: Long? = null

    /**
     * The toolbar strings and suggestReplyTextbox are pipe-separated, and toPlaceHolderSetting
     * splits them into lists; for example, "a|b|" becomes ["a","b"].
     */
    @SerializedName("commentToolbar")
    val commentToolbar: PlaceHolderToolbarDto? = null

    @SerializedName("replyToolbar")
    val replyToolbar: PlaceHolderToolbarDto? = null

    @SerializedName("suggestReplyTextbox")
    val suggestReplyTextbox: String? = null

    @SerializedName("videoCommentTextbox")
    val videoCommentTextbox: String? = null

    @SerializedName("commentKeyboardInput")
    val commentKeyboardInput: String? = null

    @SerializedName("replyKeyboardInput")
    val replyKeyboardInput: String? = null
}
