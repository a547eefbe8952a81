/*
 * OfflineStatus variant holding only a zone id, with no extra data.
 */
package com.welrerel.repository.model.offline

class NoOfflineStatus(
    override val zoneId: String
) : OfflineStatus
