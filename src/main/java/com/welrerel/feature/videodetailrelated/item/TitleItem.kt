/*
 * A list row with a title and an optional colour group, shown by ViewMoreViewHolder; withColor
 * builds a copy that keeps the title.
 */
package com.welrerel.feature.videodetailrelated.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorGroup

class TitleItem constructor(
        val title: String,
        val color: ColorGroup?) : ListItem {

    fun withColor(color: ColorGroup?): TitleItem = TitleItem(title, color)

    /**
     * Every instance returns the same hash, which keeps hashing consistent with equals below.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    // Any two title items count as the same item.
    override fun equals(other: Any?): Boolean {
        return other is TitleItem
    }
}
