/*
 * Declares the comment calls: single comments, paged lists, notifications and messages, posting
 * comments and replies, and like, delete, report, hide, pin and block actions. Every method takes
 * the endpoint URL first and declares IOException, so Java callers must handle it. Most also take
 * a session string, but deleteComment and reportComment take a nullable userId instead, and the
 * two by-object list calls take neither.
 */
package com.welrerel.repository.api

import com.welrerel.data.ContentTypeResolver
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.NotificationNews
import com.welrerel.repository.model.SendComment
import com.welrerel.repository.model.TagComment
import com.welrerel.repository.model.TopicCommentDetail
import com.welrerel.repository.model.message.Message
import java.io.IOException

interface CommentApi {
    @Throws(IOException::class)
    fun fetchComment(url: String, session: String, commentId: String): Comment

    @Throws(IOException::class)
    fun fetchNotification(url: String, session: String): NotificationNews

    /**
     * First of four sendComment overloads that differ by argument order and type; here userId
     * comes last, the content type is a ContentTypeResolver.ContentType and synopsis may be null.
     */
    @Throws(IOException::class)
    fun sendComment(url: String, session: String, objectId: String, synopsis: String?, message: String, contentType: ContentTypeResolver.ContentType, userId: String): SendComment

    /**
     * Same post with the content type as a raw Int plus a topicObjectId; userId sits before
     * contentType here, so positional callers must follow this order.
     */
    @Throws(IOException::class)
    fun sendComment(url: String, session: String, objectId: String, synopsis: String?, message: String, userId: String, contentType: Int, topicObjectId: String): SendComment

    /**
     * Reply form: userId moves to third place, and repliedId with a nullable commentId follow the
     * typed content type.
     */
    @Throws(IOException::class)
    fun sendComment(url: String, session: String, userId: String, objectId: String, synopsis: String?, message: String, contentType: ContentTypeResolver.ContentType, repliedId: String, commentId: String?): SendComment

    /**
     * Reply form with an Int content type and topicObjectId last; repliedId and commentId come
     * before contentType here, unlike the typed reply overload.
     */
    @Throws(IOException::class)
    fun sendComment(url: String, session: String, userId: String, objectId: String, synopsis: String?, message: String, repliedId: String, commentId: String?, contentType: Int, topicObjectId: String): SendComment

    /**
     * Paged by page and pageSize, yet returns one TagComment rather than a list.
     */
    @Throws(IOException::class)
    fun fetchTagComment(url: String, session: String, contentId: String, tagCommentId: String, page: Int, pageSize: Int): TagComment

    /**
     * contentId may be null here while zone and the Int contentType are required.
     */
    @Throws(IOException::class)
    fun fetchTopicComment(url: String, session: String, zone: String, contentType: Int, contentId: String?): TopicCommentDetail

    /**
     * Comments of an object by its id and content type, and a page of them by object type and id.
     */
    @Throws(IOException::class)
    fun fetchCommentsPageByObject(url: String, objectType: Int, objectId: String, zone: String?, page: Int, pageSize: Int, contentType: ContentTypeResolver.ContentType, omisId: String?): List<Comment>

    /**
     * Pages by session alone, with no object id.
     */
    @Throws(IOException::class)
    fun fetchComments(url: String, session: String, page: Int, pageSize: Int): List<Comment>

    /**
     * Not paged; narrows by objectId and the typed content type for the session.
     */
    @Throws(IOException::class)
    fun fetchCommentsByUserAndObj(url: String, session: String, objectId: String, contentType: ContentTypeResolver.ContentType): List<Comment>

    /**
     * Takes the same arguments as fetchCommentsPageByObject except objectType, with zone and
     * omisId nullable.
     */
    @Throws(IOException::class)
    fun fetchCommentsByObject(url: String, objectId: String, zone: String?, page: Int, pageSize: Int, contentType: ContentTypeResolver.ContentType, omisId: String?): List<Comment>

    /**
     * Returns nothing, so success shows only as the absence of an exception; unlikeComment has the
     * same shape.
     */
    @Throws(IOException::class)
    fun likeComment(url: String, session: String, objectType: Int, object_id: String)

    @Throws(IOException::class)
    fun fetchMessages(url: String, session: String): List<Message>

    @Throws(IOException::class)
    fun unlikeComment(url: String, session: String, objectType: Int, object_id: String)

    /**
     * userId may be null and no session is passed, unlike hideComment, pinComment and
     * unpinComment.
     */
    @Throws(IOException::class)
    fun deleteComment(url: String, userId: String?, commentId: String)

    @Throws(IOException::class)
    fun reportComment(url: String, userId: String?, commentId: String)

    @Throws(IOException::class)
    fun hideComment(url: String, session: String, commentId: String)

    /**
     * commentId may be null here and in unpinComment.
     */
    @Throws(IOException::class)
    fun pinComment(url: String, session: String, commentId: String?)

    @Throws(IOException::class)
    fun unpinComment(url: String, session: String, commentId: String?)

    /**
     * message_ids is one String rather than a list, and unblockUser takes the same shape.
     */
    @Throws(IOException::class)
    fun blockUser(url: String, session: String, message_ids: String)

    @Throws(IOException::class)
    fun unblockUser(url: String, session: String, message_ids: String)
}
