/*
 * List row holding a Content, its ContentVideo, an optional User and a comment placeholder.
 * withUser and withCommentPlaceHolder build copies that change one field, while scale and
 * isExpanded stay mutable on each instance.
 */
package com.welrerel.feature.videocontent.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.User

class ContentItem(
        val content: Content,
        val contentVideo: ContentVideo,
        val user: User?,
        val commentPlaceHolder: String?,
        val isSelected: Boolean,
        var scale: Float,
        var isExpanded: Boolean
) : ListItem {

    /**
     * Copies every other field at call time, so later in-place edits to this item's scale or
     * isExpanded do not reach the copy.
     */
    fun withUser(user: User?): ContentItem {
        return ContentItem(
                content = content,
                contentVideo = contentVideo,
                user = user,
                commentPlaceHolder = commentPlaceHolder,
                isSelected = isSelected,
                scale = scale,
                isExpanded = isExpanded
        )
    }

    fun withCommentPlaceHolder(commentPlaceHolder: String): ContentItem {
        return ContentItem(
                content = content,
                contentVideo = contentVideo,
                user = user,
                commentPlaceHolder = commentPlaceHolder,
                isSelected = isSelected,
                scale = scale,
                isExpanded = isExpanded
        )
    }

    override fun hashCode(): Int = javaClass.hashCode()

    /**
     * Any ContentItem equals any other whatever its fields, which matches the class-wide hashCode
     * above.
     */
    override fun equals(other: Any?): Boolean = other is ContentItem
}
