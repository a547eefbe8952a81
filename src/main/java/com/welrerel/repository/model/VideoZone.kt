/*
 * Describes a zone with optional name and images and a fixed flag, false by default.
 */
package com.welrerel.repository.model

class VideoZone(val zoneId: String, val name: String?, val images: List<String>? = null, val fixed: Boolean = false) {

    /**
     * Equality and hash use only zoneId, so same-id zones count as one.
     */
    override fun hashCode(): Int {
        return zoneId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return if (other is VideoZone) {
            other === this || other.zoneId == zoneId
        } else {
            false
        }
    }
}
