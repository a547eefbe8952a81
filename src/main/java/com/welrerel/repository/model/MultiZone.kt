/*
 * Data class pairing a zone id with an avatar URL, compared by value.
 */
package com.welrerel.repository.model

data class MultiZone(val zoneId: String,
                     val avatarUrl: String)
