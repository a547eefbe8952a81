package com.welrerel.feature.blockzone.addzone.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.BlockStyle
import com.welrerel.repository.model.Publisher

/**
 * One publisher of the add-zone list: the publisher (zome), whether the user has blocked it
 * (itemBlockZone) and the row colors. Rows are matched by publisher.
 */
data class ZoneItem(
        val zome: Publisher,
        val itemBlockZone: Boolean,
        val themeConfig: BlockStyle?
) : ListItem {

    /**
     * Keeps the publisher and its blocked state; only the colors change.
     */
    fun withTheme(themeConfig: BlockStyle?): ZoneItem = copy(themeConfig = themeConfig)

    override fun hashCode(): Int = zome.hashCode()

    override fun equals(other: Any?): Boolean = other is ZoneItem && other.zome == zome
}
