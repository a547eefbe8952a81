/*
 * Flattens a possibly null ClusterDto into a ClusterSetting. It copies the three string arrays
 * into lists and lifts the five gap values out of the nested gap_condition block into top-level
 * fields.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.ClusterSetting

internal fun ClusterDto?.toClusterSetting(): ClusterSetting {
    val defaults = this?.defaults?.toList()
    val whitelist = this?.whitelist?.toList()
    val blacklist = this?.blacklist?.toList()
    // Every read is a safe call, so a null receiver or a missing gap_condition yields null fields
    // instead of an exception. A ClusterSetting is still always returned.
    val coverageArticle = this?.gapCondition?.coverageArticle
    val videoCoverage = this?.gapCondition?.videoCoverage
    val videoCoverageMove = this?.gapCondition?.videoCoverageMove
    val videoArticle = this?.gapCondition?.videoArticle
    val videoArticleMove = this?.gapCondition?.videoArticleMove
    return ClusterSetting(
        _Default = defaults,
        _Whitelist = whitelist,
        _BlackList = blacklist,
        _CoverageArticleDistance = coverageArticle,
        _VideoCoverageDistance = videoCoverage,
        _VideoCoverageMoveDistance = videoCoverageMove,
        _VideoArticleDistance = videoArticle,
        _VideoArticleMoveDistance = videoArticleMove
    )
}
