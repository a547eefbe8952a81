package com.welrerel.feature.blockzone.blockzone.b

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorGroup

class ColorItem(
    val colors: ColorGroup?
) : ListItem {
    /**
     * Returns a new item rather than changing this one; equality ignores colors, so both still
     * match.
     */
    fun withColors(colors: ColorGroup?): ColorItem {
        return ColorItem(
            colors = colors
        )
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    // Only one row of this kind exists, so any instance counts as the same item
    override fun equals(other: Any?): Boolean {
        return other is ColorItem
    }
}
