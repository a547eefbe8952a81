/*
 * Pairs a title with a zone type, BOOKMARK or FEATURE, and optional color info; withInfo copies it
 * with new info.
 */
package com.welrerel.feature.userzone.items

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorGroup

class ZoneTypeItem(
    val title: String,
    val type: ZoneType,
    val info: ColorGroup?
) : ListItem {
    enum class ZoneType {
        BOOKMARK,
        FEATURE
    }

    fun withInfo(info: ColorGroup?): ZoneTypeItem =
        ZoneTypeItem(title, type, info)

    /**
     * Every ZoneTypeItem equals any other ZoneTypeItem.
     */
    override fun hashCode(): Int = javaClass.hashCode()

    override fun equals(other: Any?): Boolean =
        other is ZoneTypeItem
}
