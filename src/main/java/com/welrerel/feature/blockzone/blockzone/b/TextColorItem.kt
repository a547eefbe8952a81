package com.welrerel.feature.blockzone.blockzone.b

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.TitleStyle

class TextColorItem(
    val textColor: TitleStyle?
) : ListItem {
    /**
     * Builds a fresh item; since equals ignores textColor, old and new still count as the same
     * row.
     */
    fun withTextColor(textColor: TitleStyle?): TextColorItem {
        return TextColorItem(
            textColor = textColor
        )
    }

    override fun hashCode(): Int {
        return TextColorItem::class.hashCode()
    }

    // Only one row of this kind exists, so any instance counts as the same item
    override fun equals(other: Any?): Boolean {
        return other is TextColorItem
    }
}
