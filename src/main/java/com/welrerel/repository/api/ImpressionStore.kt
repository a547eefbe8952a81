package com.welrerel.repository.api

import com.welrerel.repository.model.impression.Impression

/**
 * Null from getImpressions is distinct from an empty list; saveImpressions never takes null.
 */
interface ImpressionStore {
    fun getImpressions(): List<Impression>?
    fun saveImpressions(logs: List<Impression>)

    fun getCounts(key: String): Map<String, Int>
    fun getKeys(): List<String>
    fun removeImpression(key: String)
    fun saveImpression(key: String, value: String)
    fun saveImpressionTime(key: String, time: Long)
}
