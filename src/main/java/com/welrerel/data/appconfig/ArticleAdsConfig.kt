/*
 * Gson holder that maps each article ad placement key (bottom, side, video, poll, answer detail)
 * to an array of AdsCommentBodyDto; a missing key leaves that array null, not empty.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class ArticleAdsConfig {
    @SerializedName("articleBottom")
    val articleBottom: Array<AdsCommentBodyDto>? = null
    @SerializedName("articleSide")
    val articleSide: Array<AdsCommentBodyDto>? = null
    @SerializedName("video")
    val video: Array<AdsCommentBodyDto>? = null
    @SerializedName("poll")
    val poll: Array<AdsCommentBodyDto>? = null

    @SerializedName("answerDetail")
    val answerDetail: Array<AdsCommentBodyDto>? = null
}
