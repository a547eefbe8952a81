/*
 * Pairs a zone id with a count; equality compares both fields.
 */
package com.welrerel.repository.model

data class ZoneUpdate(
        val count: Int,
        val zoneId: String
)
