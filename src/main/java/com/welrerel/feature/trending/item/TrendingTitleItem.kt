/*
 * Row data for a section heading, with its title and an optional caret style.
 */
package com.welrerel.feature.trending.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.CaretStyle

class TrendingTitleItem(val title: String,
                        val style: CaretStyle?) : ListItem {
    fun withStyle(newStyle: CaretStyle?): TrendingTitleItem {
        return TrendingTitleItem(title, newStyle)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * Any two TrendingTitleItems are equal and share a hash, whatever their title or style.
     */
    override fun equals(other: Any?): Boolean {
        return other is TrendingTitleItem
    }
}
