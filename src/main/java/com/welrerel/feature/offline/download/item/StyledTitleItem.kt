/*
 * An immutable list item for a header title and its style; the with-methods return copies with one
 * field replaced.
 */
package com.welrerel.feature.offline.download.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.TitleStyle

class StyledTitleItem(val title: String?,
                      val style: TitleStyle?) : ListItem {

    fun withTitle(title: String?): StyledTitleItem {
        return StyledTitleItem(title, style)
    }

    fun withStyle(style: TitleStyle?): StyledTitleItem {
        return StyledTitleItem(title, style)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * Any two StyledTitleItem instances are equal and share a class-based hash, whatever their
     * title or style.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is StyledTitleItem) true else false
    }

}
