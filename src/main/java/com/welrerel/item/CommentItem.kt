/*
 * List item with a view type, a message and optional colors; withState copies it with new colors,
 * and equality checks only the type, so all CommentItems compare equal.
 */
package com.welrerel.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorPair

class CommentItem constructor(
        val viewType: Int,
        val message: String,
        val state: ColorPair?
) : ListItem {

    fun withState(state: ColorPair?): CommentItem = CommentItem(viewType, message, state)

    override fun hashCode() = javaClass.hashCode()

    override fun equals(other: Any?) = other is CommentItem

}
