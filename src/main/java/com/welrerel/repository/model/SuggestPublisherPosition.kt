/*
 * Data class of a nullable zone id and index, compared by value.
 */
package com.welrerel.repository.model

data class SuggestPublisherPosition(val zoneId: String?,
                                    val index: Int?)
