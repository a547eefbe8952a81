/*
 * Gson mapping of the cluster config. It holds three string lists under default, whitelist and
 * blacklist, plus a nested gap_condition block of five integer values. Every field is nullable, so
 * a key missing from the JSON stays null. toClusterSetting flattens it.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class ClusterDto {
    class GapConditionDto {
        @SerializedName("coverage_article")
        var coverageArticle: Int? = null

        @SerializedName("video_coverage")
        var videoCoverage: Int? = null

        @SerializedName("video_coverage_move")
        var videoCoverageMove: Int? = null

        @SerializedName("video_article")
        var videoArticle: Int? = null

        @SerializedName("video_article_move")
        var videoArticleMove: Int? = null
    }

    @SerializedName("default")
    var defaults: Array<String>? = null

    @SerializedName("whitelist")
    var whitelist: Array<String>? = null

    @SerializedName("blacklist")
    var blacklist: Array<String>? = null

    @SerializedName("gap_condition")
    var gapCondition: GapConditionDto? = null
}
