package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.ClusterSetting

/**
 * A null receiver or a missing gap_condition never throws. Each affected field becomes null
 * instead.
 */
internal fun ClusterDto?.toClusterSetting(): ClusterSetting {
    // Each array is copied into a List, so the setting does not share the DTO's array.
    val defaults = this?.defaults?.toList()
    val whitelist = this?.whitelist?.toList()
    val blacklist = this?.blacklist?.toList()
    val coverageArticle = this?.gapCondition?.coverageArticle
    val videoCoverage = this?.gapCondition?.videoCoverage
    val videoCoverageMove = this?.gapCondition?.videoCoverageMove
    val videoArticle = this?.gapCondition?.videoArticle
    val videoArticleMove = this?.gapCondition?.videoArticleMove
    return ClusterSetting(
        defaults = defaults,
        whitelist = whitelist,
        blacklist = blacklist,
        coverageArticle = coverageArticle,
        videoCoverage = videoCoverage,
        videoCoverageMove = videoCoverageMove,
        videoArticle = videoArticle,
        videoArticleMove = videoArticleMove
    )
}
