/*
 * List row model for one zone, with its selection index and an optional label.
 */
package com.welrerel.feature.onboarding.bookmarkzone.b

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.repository.model.Zone

class ZoneItem(val zone: Zone,
               val index: Int,
               val label: String?) : ListItem {

    /**
     * A null argument keeps the current label rather than clearing it.
     */
    fun withLabel(label: String?): ZoneItem {
        return ZoneItem(zone, index, label ?: this.label)
    }

    override fun hashCode(): Int {
        return zone.hashCode()
    }

    /**
     * Equality and hashCode use only the zone, so index and label changes count as the same row.
     */
    override fun equals(other: Any?): Boolean {
        return other is ZoneItem && (other === this || other.zone == zone)
    }
}
