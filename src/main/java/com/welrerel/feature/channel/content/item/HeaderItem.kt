/*
 * Holds a channel header's title, description, their text sizes and its theme value.
 */
package com.welrerel.feature.channel.content.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2

class HeaderItem constructor(
    val title: String,
    val description: String,
    val titleSize: Float,
    val descriptionSize: Float,
    val itemDefault: AdListener2?
) : ListItem {

    /**
     * hashCode and equals ignore every field, so a diff treats a changed header as the same item.
     * HeaderViewHolder therefore compares the fields itself.
     */
    override fun hashCode(): Int {
        return HeaderItem::class.java.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // any two header items count as equal
        return other is HeaderItem
    }

    override fun toString(): String {
        return "HeaderItem(title=$title, description=$description, titleSize=$titleSize, descriptionSize=$descriptionSize, itemDefault=$itemDefault)"
    }
}
