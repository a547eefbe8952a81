/*
 * Describes a zone card with position, selection, optional subtitle and style; identity rests on
 * the zone alone, so copies from the with-methods stay equal to their source.
 */
package com.welrerel.feature.userzone.items

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ActionGridStyle
import com.welrerel.repository.model.Zone

class ZoneCardItem(
    val position: Int,
    val zone: Zone,
    val selected: Boolean,
    private val subtitle: String?,
    val status: ActionGridStyle?
) : ListItem {
    fun withSelected(selected: Boolean): ZoneCardItem =
        ZoneCardItem(position, zone, selected, subtitle, status)

    /**
     * A null argument keeps the current subtitle: an item with subtitle "A" given
     * withSubtitle(null) still has "A".
     */
    fun withSubtitle(subtitle: String?): ZoneCardItem =
        ZoneCardItem(position, zone, selected, subtitle ?: this.subtitle, status)

    fun withStatus(status: ActionGridStyle?): ZoneCardItem =
        ZoneCardItem(position, zone, selected, subtitle, status)

    /**
     * Hashing and equality use only the zone, ignoring position, selection, subtitle and style.
     */
    override fun hashCode(): Int = zone.hashCode()

    override fun equals(other: Any?): Boolean =
        other is ZoneCardItem && (other === this || other.zone == zone)
}
