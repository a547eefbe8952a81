/*
 * Local store of Impression records: whole lists read or saved, entries added by zone and content
 * id, removed by id, or timed per zone.
 */
package com.welrerel.repository.api

import com.welrerel.repository.model.impression.Impression

/**
 * saveImpressions never takes null.
 */
interface ImpressionStore {
    fun getImpressions(): List<Impression>
    fun saveImpressions(impressions: List<Impression>)

    fun getCounts(zoneId: String): Map<String, Int>
    fun getKeys(): List<String>
    fun removeImpression(id: String)
    fun saveImpression(zoneId: String, contentId: String)
    fun saveImpressionTime(zoneId: String, l: Long)
}
