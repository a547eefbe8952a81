/*
 * OfflineStatus variant that pairs a zone id with an Int percent.
 */
package com.welrerel.repository.model.offline

class ProcessOfflineStatus(
    override val zoneId: String,
    val percent: Int
) : OfflineStatus
