/*
 * Holds optional cluster distance settings whose getters fall back to 5 when a value is absent,
 * plus a flag that marks the whole setting as disabled.
 */
package com.welrerel.repository.model.setting

class ClusterSetting(
        val _Default: List<String>? = null,
        val _Whitelist: List<String>? = null,
        val _BlackList: List<String>? = null,
        val _CoverageArticleDistance: Int? = null,
        val _VideoCoverageDistance: Int? = null,
        val _VideoCoverageMoveDistance: Int? = null,
        val _VideoArticleDistance: Int? = null,
        val _VideoArticleMoveDistance: Int? = null) {

    /**
     * True when all three lists are null, or when any one of the five distances is null; a setting
     * with a whitelist and all distances set is enabled, but dropping a single distance disables
     * it even though that distance's getter would still return 5.
     */
    val isDisable: Boolean
        get() = (_Default == null && _Whitelist == null && _BlackList == null)
                || _CoverageArticleDistance == null
                || _VideoCoverageDistance == null
                || _VideoCoverageMoveDistance == null
                || _VideoArticleDistance == null
                || _VideoArticleMoveDistance == null

    val coverageArticleDistance: Int
        get() = _CoverageArticleDistance ?: 5

    val videoCoverageDistance: Int
        get() = _VideoCoverageDistance ?: 5

    val videoCoverageMoveDistance: Int
        get() = _VideoCoverageMoveDistance ?: 5

    val videoArticleDistance: Int
        get() = _VideoArticleDistance ?: 5

    val videoArticleMoveDistance: Int
        get() = _VideoArticleMoveDistance ?: 5
}
