package com.welrerel.repository.api

import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.offline.OfflineStatus

/**
 * getZones and getPublishers never return null, but getZonesByPublisher can.
 */
interface ZoneStore {
    fun getZones(): List<Zone>
    fun getZonesByPublisher(userId: String?): List<Zone>?
    fun saveZones(zones: List<Zone>)
    fun getPublishers(): List<Publisher>
    fun savePublishers(publishers: List<Publisher>)
    fun saveZonesFor(userId: String?, zones: List<Zone>)
    fun removeZone(zoneId: String)
    fun removeZonesFor(zoneId: String)
    /**
     * Always returns a non-null OfflineStatus.
     */
    fun getOfflineStatus(zoneId: String): OfflineStatus
}
