package com.welrerel.feature.userzone.items

import com.welrerel.app.adapter.recyclerview.ListItem

/**
 * An empty cell that pads the last row of the zones grid (ZoneItemBuilder adds them); it shows nothing.
 */
class AddItem : ListItem {

    override fun hashCode(): Int = AddItem::class.java.hashCode()

    override fun equals(other: Any?): Boolean =
        other is AddItem
}
