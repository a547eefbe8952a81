/*
 * Models a zone summary keyed by zone id, with subtitle, selection, optional label and style;
 * copies keep the id.
 */
package com.welrerel.feature.userzone.items

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2

class ZoneSummaryItem(
    private val position: Int,
    val zoneId: String,
    val subtitle: String?,
    val selected: Boolean,
    val label: String?,
    val status: AdListener2?
) : ListItem {
    /**
     * Null keeps the existing label, so "x" stays "x" after withLabel(null).
     */
    fun withLabel(label: String?): ZoneSummaryItem =
        ZoneSummaryItem(position, zoneId, subtitle, selected, label ?: this.label, status)

    fun withStatus(status: AdListener2?): ZoneSummaryItem =
        ZoneSummaryItem(position, zoneId, subtitle, selected, label, status)

    /**
     * Hashing and equality depend only on zoneId.
     */
    override fun hashCode(): Int = zoneId.hashCode()

    override fun equals(other: Any?): Boolean =
        other is ZoneSummaryItem && (other === this || other.zoneId == zoneId)
}
