/*
 * Labels a section with a title, one of three ContentType values and an optional decoration;
 * withDecoration replaces the decoration in a copy.
 */
package com.welrerel.feature.content.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.TitleStyle

class SectionItem(
    val title: String,
    val type: ContentType,
    val decoration: TitleStyle?
) : ListItem {

    enum class ContentType {
        RELATED, COMMENT, SUGGEST
    }

    /**
     * Any two instances compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is SectionItem
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    fun withDecoration(
        decoration: TitleStyle?
    ) = SectionItem(title, type, decoration)
}
