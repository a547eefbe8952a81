/*
 * Data class whose item count and interval fall back to 2 and 1800000 when absent, while zoneId
 * stays nullable.
 */
package com.welrerel.repository.model

data class RelatedArticle(
        val zoneId: String? = null,
        private val _NumberOfItems: Int? = null,
        private val _Interval: Long? = null
) {
    val numberOfItems: Int
        get() = _NumberOfItems ?: 2

    val interval: Long
        get() = _Interval ?: 1800000
}
