/*
 * Groups CommentItems under an optional header style; copyWith builds a new instance from both.
 */
package com.welrerel.feature.content.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.CaptionStyle

class CommentListItem(
    val comments: List<CommentItem>,
    val header: CaptionStyle?
) : ListItem {

    /**
     * Any two instances are equal regardless of content, and hashCode matches this by using the
     * class hash.
     */
    override fun equals(other: Any?): Boolean {
        return other is CommentListItem
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    fun copyWith(
        comments: List<CommentItem>,
        header: CaptionStyle?
    ) = CommentListItem(comments, header)

}
