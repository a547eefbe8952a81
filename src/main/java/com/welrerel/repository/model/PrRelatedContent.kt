/*
 * Holds an id and zoneId, either of which may be null.
 */
package com.welrerel.repository.model

data class PrRelatedContent (
    val id: String?,
    val zoneId: String?
)
