/*
 * Models a zone list entry with position, selection, optional subtitle and style; the with-methods
 * return copies that keep the same zone and so stay equal.
 */
package com.welrerel.feature.userzone.items

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.repository.model.Zone

class ZoneListItem(
    private val position: Int,
    val zone: Zone,
    val selected: Boolean,
    val subtitle: String?,
    val status: AdListener2?
) : ListItem {
    fun withSelected(selected: Boolean): ZoneListItem =
        ZoneListItem(position, zone, selected, subtitle, status)

    /**
     * Passing null leaves the existing subtitle in place, so this method cannot clear a subtitle.
     */
    fun withSubtitle(subtitle: String?): ZoneListItem =
        ZoneListItem(position, zone, selected, subtitle ?: this.subtitle, status)

    fun withStatus(status: AdListener2?): ZoneListItem =
        ZoneListItem(position, zone, selected, subtitle, status)

    /**
     * Only the zone decides hashing and equality.
     */
    override fun hashCode(): Int = zone.hashCode()

    override fun equals(other: Any?): Boolean =
        other is ZoneListItem && (other === this || other.zone == zone)
}
