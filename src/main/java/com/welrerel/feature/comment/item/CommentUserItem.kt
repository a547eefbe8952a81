/*
 * Open, immutable row for a comment's author, holding the comment, a time string, the user, a
 * display name and optional background styling. Each with-method returns a new row with one field
 * replaced and the rest copied.
 */
package com.welrerel.feature.comment.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.BackgroundTheme
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.User

open class CommentUserItem(
    val comment: Comment,
    private val time: String,
    val user: User?,
    val displayName: String?,
    val userStatus: BackgroundTheme?
) : ListItem {
    fun withUser(user: User?): CommentUserItem {
        return CommentUserItem(comment, time, user, displayName, userStatus)
    }

    fun withDisplayName(displayName: String?): CommentUserItem {
        return CommentUserItem(comment, time, user, displayName, userStatus)
    }

    // The list builders' names for withUserStatus.
    fun withLayoutConfig(userStatus: BackgroundTheme?) = withUserStatus(userStatus)
    fun withTheme(userStatus: BackgroundTheme?) = withUserStatus(userStatus)

    fun withUserStatus(userStatus: BackgroundTheme?): CommentUserItem {
        return CommentUserItem(comment, time, user, displayName, userStatus)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * Only the type is checked, so rows for different users compare equal, and since the class is
     * open, a subclass instance equals a base one too.
     */
    override fun equals(other: Any?): Boolean {
        return other is CommentUserItem
    }
}
