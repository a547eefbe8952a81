/*
 * Immutable sort-selector row holding the current sort type and an optional title style.
 * withSortOption and its aliases build a new row with the same type, and the enum lists the four
 * sort types.
 */
package com.welrerel.feature.comment.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.TitleStyle

class CommentSortItem(
    val type: CommentSortType,
    val sortOption: TitleStyle?
) : ListItem {
    /**
     * Keeps the sort type; only the style changes.
     */
    // The list builders' names for withSortOption.
    fun withLayoutConfig(sortOption: TitleStyle?) = withSortOption(sortOption)
    fun withTheme(sortOption: TitleStyle?) = withSortOption(sortOption)

    fun withSortOption(sortOption: TitleStyle?): CommentSortItem {
        return CommentSortItem(type, sortOption)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * Any two sort rows are equal, so a row whose type alone changed still counts as the same
     * item.
     */
    override fun equals(other: Any?): Boolean {
        return other is CommentSortItem
    }

    enum class CommentSortType {
        POPULAR,
        LATEST,
        USER,
        COMMENT_REPLY
    }
}
