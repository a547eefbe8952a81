/*
 * Data class pairing a zone id with an index; equality compares both values.
 */
package com.welrerel.repository.model

data class InsertZone(val zoneId: String,
                      val index: Int)
