/*
 * Models a zone row keyed by zone id, with subtitle, selection, optional label and style; copies
 * keep the id.
 */
package com.welrerel.feature.userzone.items

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ActionGridStyle

class ZoneRowItem(
    val position: Int,
    val zoneId: String,
    val subtitle: String?,
    val selected: Boolean,
    private val label: String?,
    val status: ActionGridStyle?
) : ListItem {
    /**
     * A null label falls back to the current one: label "x" after withLabel(null) stays "x".
     */
    fun withLabel(label: String?): ZoneRowItem =
        ZoneRowItem(position, zoneId, subtitle, selected, label ?: this.label, status)

    fun withStatus(status: ActionGridStyle?): ZoneRowItem =
        ZoneRowItem(position, zoneId, subtitle, selected, label, status)

    /**
     * Hashing and equality follow zoneId alone.
     */
    override fun hashCode(): Int = zoneId.hashCode()

    override fun equals(other: Any?): Boolean =
        other is ZoneRowItem && (other === this || other.zoneId == zoneId)
}
