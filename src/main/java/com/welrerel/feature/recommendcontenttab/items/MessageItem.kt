/*
 * List item holding a message text and an optional follow style, with withColors returning a copy
 * that has a different style.
 */
package com.welrerel.feature.recommendcontenttab.items

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.FollowStyle

class MessageItem(
        val message: String,
        val colors: FollowStyle?
) : ListItem {
    fun withColors(colors: FollowStyle?) = MessageItem(message, colors)
    /**
     * Every MessageItem equals every other, whatever its message or colors, and hashCode matches
     * this by hashing only the class.
     */
    override fun equals(other: Any?): Boolean {
        return other is MessageItem
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
}
