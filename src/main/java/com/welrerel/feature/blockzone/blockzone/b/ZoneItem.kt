/*
 * List row for one publisher, with its icon URL and block style. Equality and hash use only the
 * publisher, so a restyled row or one with a new icon still counts as the same item.
 */
package com.welrerel.feature.blockzone.blockzone.b

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.BlockStyle
import com.welrerel.repository.model.Publisher

data class ZoneItem(
        val publisher: Publisher,
        val icon: String,
        val itemBlockZone: BlockStyle?
) : ListItem {
    override fun hashCode(): Int {
        return publisher.hashCode()
    }

    // Rows are matched by publisher only
    override fun equals(other: Any?): Boolean {
        return other is ZoneItem &&
                (other === this || other.publisher == publisher)
    }

    /**
     * The copy keeps the publisher, so it still equals this item.
     */
    fun withItemBlockZone(itemBlockZone: BlockStyle?): ZoneItem {
        return ZoneItem(
                publisher = publisher,
                icon = icon,
                itemBlockZone = itemBlockZone
        )
    }
}
