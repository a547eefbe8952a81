/*
 * Wraps an index with an optional color extra; copies swap only the extra, and any two
 * IndexedItems compare equal.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorPair3

data class IndexedItem(val index: Int,
                       val extra: ColorPair3?) : ListItem {
    fun withExtra(extra: ColorPair3?): IndexedItem = copy(extra = extra)

    fun copyWithExtra(extra: ColorPair3?): IndexedItem = withExtra(extra)

    override fun equals(other: Any?): Boolean {
        return other is IndexedItem
    }

    override fun hashCode(): Int = javaClass.hashCode()
}
