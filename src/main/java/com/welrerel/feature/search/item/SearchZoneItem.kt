/*
 * List item for a zone row with a title, zone id, optional subtitle and ColorGroup. withStyle
 * returns a copy.
 */
package com.welrerel.feature.search.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorGroup

class SearchZoneItem(
        val title: String,
        val zoneId: String,
        val subtitle: String?,
        val style: ColorGroup?
) : ListItem {

    fun withStyle(style: ColorGroup?): SearchZoneItem {
        return SearchZoneItem(title, zoneId, subtitle, style)
    }

    /**
     * Hash and equals ignore every field, so any two SearchZoneItem instances compare equal.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    // mọi SearchZoneItem được coi là cùng một mục
    override fun equals(other: Any?): Boolean {
        return other is SearchZoneItem
    }
}
