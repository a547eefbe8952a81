/*
 * OfflineStatus variant with no data besides its zone id.
 */
package com.welrerel.repository.model.offline

class QueueOfflineStatus(
    override val zoneId: String,
) : OfflineStatus
