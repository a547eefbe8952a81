package com.welrerel.repository.model

/**
 * A news publisher: its numeric id (the zone "p_<id>"), its display name and its icon URL.
 * Equal by all three, so lists of followed or blocked publishers can be compared and searched.
 */
data class Publisher(
        val id: Int,
        val name: String?,
        val icon: String?
)
