/*
 * Requests removal of a zone, carrying the zone's offline status at click time.
 */
package com.welrerel.feature.offline.download.event

import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.offline.OfflineStatus

class DeleteEvent(val zone: Zone, val status: OfflineStatus)
