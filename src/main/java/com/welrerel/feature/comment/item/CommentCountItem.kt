/*
 * Immutable list row holding a comment, a count and optional colors; each with-method returns a
 * new row with one field replaced. Equality ignores every field and the hash is the class hash.
 */
package com.welrerel.feature.comment.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorGroup
import com.welrerel.repository.model.Comment

class CommentCountItem(
    val comment: Comment,
    val count: Int,
    val countInfo: ColorGroup?
) : ListItem {
    fun withComment(comment: Comment): CommentCountItem {
        return CommentCountItem(comment, count, countInfo)
    }

    fun withCount(count: Int): CommentCountItem {
        return CommentCountItem(comment, count, countInfo)
    }

    // The list builders' names for withCountInfo.
    fun withLayoutConfig(countInfo: ColorGroup?) = withCountInfo(countInfo)
    fun withTheme(countInfo: ColorGroup?) = withCountInfo(countInfo)

    fun withCountInfo(countInfo: ColorGroup?): CommentCountItem {
        return CommentCountItem(comment, count, countInfo)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * Every count row equals every other, so rows with counts 3 and 5 look the same to equality
     * checks.
     */
    override fun equals(other: Any?): Boolean {
        return other is CommentCountItem
    }
}
