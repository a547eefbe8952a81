/*
 * OfflineStatus variant that carries nothing beyond its zone id.
 */
package com.welrerel.repository.model.offline

class ErrorOfflineStatus(
    override val zoneId: String
) : OfflineStatus
