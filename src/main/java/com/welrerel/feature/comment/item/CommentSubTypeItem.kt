/*
 * Immutable row for one comment subtype, with its selected state and optional colors. withFilter
 * and its two aliases return a new row with the same selection and subtype.
 */
package com.welrerel.feature.comment.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorPair
import com.welrerel.feature.comment.CommentScreen

class CommentSubTypeItem(
    val selected: Boolean,
    val subType: CommentScreen.SubType,
    val filter: ColorPair?
) : ListItem {
    /**
     * Keeps the selection and subtype; only the filter changes.
     */
    // The list builders' names for withFilter.
    fun withLayoutConfig(filter: ColorPair?) = withFilter(filter)
    fun withTheme(filter: ColorPair?) = withFilter(filter)

    fun withFilter(filter: ColorPair?): CommentSubTypeItem {
        return CommentSubTypeItem(selected, subType, filter)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * Every subtype row equals every other, whatever its subType or selection.
     */
    override fun equals(other: Any?): Boolean {
        return other is CommentSubTypeItem
    }
}
