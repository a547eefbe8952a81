/*
 * Identifies a comment to delete by object id, comment id, nullable parent id and content type.
 */
package com.welrerel.repository.model.event

import com.welrerel.data.ContentTypeResolver

class DeleteCommentEvent(
    val objectId: String,
    val commentId: String,
    val parentId: String?,
    val contentType: ContentTypeResolver.ContentType
)
