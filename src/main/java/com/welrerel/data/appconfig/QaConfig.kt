/*
 * Decodes the Q&A ads section, with single items for the question and answer bottoms and arrays
 * for related questions and the answer list. Each QaItem converts itself to AdsQa, and only an id
 * is required.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.AdsQa
import com.google.gson.annotations.SerializedName

class QaConfig {
    @SerializedName("questionBottom")
    val questionBottom: QaItem? = null
    @SerializedName("questionRelated")
    val questionRelated: Array<QaItem>? = null
    @SerializedName("questionAnswerList")
    val questionAnswerList: Array<QaItem>? = null
    @SerializedName("answerBottom")
    val answerBottom: QaItem? = null

    class QaItem {
        @SerializedName("id")
        private var id: String? = null
        @SerializedName("openType")
        private var openType: Int? = null
        @SerializedName("index")
        private var index: Int? = null
        @SerializedName("allowReport")
        private var allowReport: Boolean? = null
        @SerializedName("titleSponsored")
        private var titleSponsored: String? = null
        @SerializedName("showingCounter")
        private var showingCounter: Int? = null

        /**
         * Arguments are positional, so their order must match the AdsQa constructor; a missing id
         * returns null, while an absent openType, index or counter passes through as null.
         */
        fun toAdsQa(): AdsQa? = AdsQa(
                id ?: return null,
                allowReport,
                openType,
                index,
                titleSponsored,
                showingCounter
        )
    }
}
