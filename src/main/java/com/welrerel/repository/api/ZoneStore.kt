package com.welrerel.repository.api

import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.offline.OfflineStatus

/**
 * getZones and getPublishers never return null, but getZonesByPublisher can. The save and remove
 * methods accept null arguments.
 */
interface ZoneStore {
    fun getZones(): List<Zone>
    fun getZonesByPublisher(publisherId: String): List<Zone>?
    fun saveZones(zones: List<Zone>?)
    fun getPublishers(): List<Publisher>
    fun savePublishers(publishers: List<Publisher>?)
    fun saveZonesFor(publisherId: String?, zones: List<Zone>?)
    fun removeZone(id: String?)
    fun removeZonesFor(publisherId: String?)
    /**
     * Accepts a null offlineId but always returns a non-null OfflineStatus.
     */
    fun getOfflineStatus(offlineId: String?): OfflineStatus
}
