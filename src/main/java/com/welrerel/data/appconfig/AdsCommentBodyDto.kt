/*
 * Parses a comment-area ad entry with Gson and converts it to an AdsCommentBody through toBody.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.AdsCommentBody
import com.google.gson.annotations.SerializedName

class AdsCommentBodyDto {
    @SerializedName("id")
    private var commentId: String? = null //required

    /**
     * type and index default to 0 when their keys are absent, unlike the nullable fields below.
     */
    @SerializedName("type")
    private var type = 0

    @SerializedName("index")
    private var index = 0

    @SerializedName("openType")
    private var openType: Int? = null

    @SerializedName("allowReport")
    private var allowReport: Boolean? = null

    @SerializedName("titleSponsored")
    private var titleSponsored: String? = null

    @SerializedName("showingCounter")
    private var showingCounter: Int? = null

    /**
     * Null when the id is missing; the arguments are positional, so their order must match the
     * AdsCommentBody constructor.
     */
    fun toBody(): AdsCommentBody? = commentId?.let {
        AdsCommentBody(it, index, titleSponsored, type, openType, allowReport, showingCounter)
    }

    companion object
}
