/*
 * Data class holding two nullable zone ids and a nullable qnaIndexes list.
 */
package com.welrerel.repository.model

data class QaNewsTabBody(
        val newsZoneId: String?,
        val qnaZoneId: String?,
        val qnaIndexes: List<Int>?
)
