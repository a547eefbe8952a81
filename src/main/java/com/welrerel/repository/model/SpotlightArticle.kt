/*
 * Data class for a spotlight slot whose nullable settings are read through getters defaulting to
 * 0, 86400 and false, while timeRange stays nullable.
 */
package com.welrerel.repository.model

/**
 * Data class equality covers the private backing fields too, so a raw null and an explicit default
 * compare unequal.
 */
data class SpotlightArticle(val position: Int,
                            val contents: List<Content>,
                            val maxShow: Int,
                            private val _ImpressedArticlesCounter: Int?,
                            private val _ImpressedArticlesExpiredTime: Long?,
                            private val _ImpressedArticlesFilter: Boolean?,
                            val timeRange: Long?) {

    val impressedArticlesCounter: Int
        get() = _ImpressedArticlesCounter ?: 0

    val impressedArticlesExpiredTime: Long
        get() = _ImpressedArticlesExpiredTime ?: 86400

    val impressedArticlesFilter: Boolean
        get() = _ImpressedArticlesFilter ?: false

}
