/*
 * Common type for the offline state variants; every implementer must supply a zoneId.
 */
package com.welrerel.repository.model.offline

interface OfflineStatus {
    val zoneId : String
}
