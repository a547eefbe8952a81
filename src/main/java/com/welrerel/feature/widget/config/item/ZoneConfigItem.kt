package com.welrerel.feature.widget.config.item

import com.welrerel.app.adapter.recyclerview.ListItem

/**
 * One zone the widget can show, with its radio button state. Rows are the same row when their
 * zone ids match, so a change of the checked state rebinds the row in place.
 */
data class ZoneConfigItem(
        val zoneId: String,
        val name: String?,
        val isChecked: Boolean
) : ListItem {
    override fun hashCode(): Int = zoneId.hashCode()

    override fun equals(other: Any?): Boolean = other is ZoneConfigItem && other.zoneId == zoneId
}
