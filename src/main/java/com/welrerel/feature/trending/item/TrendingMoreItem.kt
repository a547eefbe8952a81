/*
 * Row data for a section's more action: the title and zone id for the tap event, plus an optional
 * label and colour group.
 */
package com.welrerel.feature.trending.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorGroup

class TrendingMoreItem(val title: String,
                       val zoneId: String,
                       val moreText: String?,
                       val style: ColorGroup?) : ListItem {
    fun withStyle(newStyle: ColorGroup?): TrendingMoreItem {
        return TrendingMoreItem(title, zoneId, moreText, newStyle)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * Every TrendingMoreItem equals every other and hashes by class, so its fields never affect
     * equality.
     */
    override fun equals(other: Any?): Boolean {
        return other is TrendingMoreItem
    }
}
