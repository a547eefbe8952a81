/*
 * OfflineStatus variant that adds a Long time to the zone id.
 */
package com.welrerel.repository.model.offline

class HasOfflineStatus(
    override val zoneId: String,
    val time: Long
) : OfflineStatus
