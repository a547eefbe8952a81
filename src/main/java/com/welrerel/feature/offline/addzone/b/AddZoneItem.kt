/*
 * List item holding a zone, its selection flag and an optional theme; withTheme copies it with a
 * new theme, and hashing agrees with equality because both use the zone alone.
 */
package com.welrerel.feature.offline.addzone.b

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ItemMeta
import com.welrerel.repository.model.Zone

class AddZoneItem(val zone: Zone,
                  val selected: Boolean,
                  val theme: ItemMeta?) : ListItem {
    fun withTheme(theme: ItemMeta?): AddZoneItem = AddZoneItem(zone, selected, theme)

    override fun hashCode(): Int {
        return zone.hashCode()
    }

    // Items are identified by their zone only.
    override fun equals(other: Any?): Boolean {
        return other is AddZoneItem && (other === this || other.zone == zone)
    }

}
