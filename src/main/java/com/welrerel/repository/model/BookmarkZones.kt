/*
 * Holds bookmarkable zones with the feed zone name and the selected zone, compared by value on all
 * three fields.
 */
package com.welrerel.repository.model

@Suppress("EqualsOrHashCode", "EqualsOrHashCode", "EqualsOrHashCode")
class BookmarkZones(
        val bookmarkZones: List<Zone>,
        val feedZoneName: String,
        val selectedZone: String
) {
    override fun equals(other: Any?): Boolean {
        if (!(other is BookmarkZones)) return false
        if (other !== this) {
            if (other.bookmarkZones != bookmarkZones
                    || other.feedZoneName != feedZoneName
                    || other.selectedZone != selectedZone)
                return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Mixes the three field hashes with multiplier 31, so equal objects get equal hashes.
        return 31 * (31 * bookmarkZones.hashCode() + feedZoneName.hashCode()) + selectedZone.hashCode()
    }
}
