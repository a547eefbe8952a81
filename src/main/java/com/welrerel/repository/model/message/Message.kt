/*
 * Holds one feed message with its optional comment, content and sender. Equality and hashing use
 * messageId alone, so two instances with the same id match even when viewed, subscribed or date
 * differ.
 */
package com.welrerel.repository.model.message

import com.welrerel.data.feed.model.MessageDto
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.Content

class Message(
        val messageId: String,
        val groupId: String,
        val objectType: Int,
        var viewed: Boolean,
        var subscribed:Boolean,
        var date: Long,
        val comment: Comment?,
        val content: Content?,
        val fromObject: MessageDto.FromObject?
) {
    /**
     * Hashes only messageId, in line with equals, so changing viewed or date does not move the
     * object within a hash set.
     */
    override fun hashCode(): Int {
        return messageId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is Message && (other === this || other.messageId == messageId)
    }
}
