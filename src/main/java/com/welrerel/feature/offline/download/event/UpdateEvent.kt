/*
 * Signals a click on an unlocked zone row, along with that zone's status.
 */
package com.welrerel.feature.offline.download.event

import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.offline.OfflineStatus

class UpdateEvent(val zone: Zone, val status: OfflineStatus)
