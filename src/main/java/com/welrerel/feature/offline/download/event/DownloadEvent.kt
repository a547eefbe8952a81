/*
 * Requests a download of a zone by its id, along with the zone's current status.
 */
package com.welrerel.feature.offline.download.event

import com.welrerel.repository.model.offline.OfflineStatus

class DownloadEvent(val zoneId: String, private val status: OfflineStatus)
