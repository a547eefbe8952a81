/*
 * Groups a topic's name, zone id, content list and an optional more value.
 */
package com.welrerel.repository.model

data class Topic(
    val name: String,
    val zoneId: String,
    val contents: List<Content>,
    val more: String?
)
