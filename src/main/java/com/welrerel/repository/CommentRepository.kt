package com.welrerel.repository

import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.NotificationNews
import com.welrerel.repository.model.TagComment
import com.welrerel.repository.model.TopicCommentDetail
import com.welrerel.repository.model.event.DeleteCommentEvent
import com.welrerel.repository.model.event.LikeCommentEvent
import com.welrerel.repository.model.event.SendCommentEvent
import com.welrerel.repository.model.message.Message
import io.reactivex.Completable

/**
 * Manages interaction with comment properties.
 */
interface CommentRepository {
    /**
     * Reports a comment.
     *
     * @param id Content id.
     */
    fun reportComment(id: Int, object_id: String): Completable

    /**
     * Sends a comment.
     *
     * @param id Article id.
     * @param relationId Relation id.
     * @param text Content.
     * @param contentType Comment content type.
     */
    fun sendComment(
        contentId: String,
        commentId: String,
        title: String?,
        contentType: ContentType
    ): Completable

    /**
     * Sets comment liked.
     *
     * @param commentId Comment id.
     * @param liked New like status.
     */
    fun setCommentLiked(commentId: String, liked: Boolean): Completable

    /**
     * Sets comment liked and blocked status.
     *
     * @param commentId Comment id.
     * @param liked New like status.
     * @param blocked New block status.
     */
    fun setCommentFlags(commentId: String, liked: Boolean, blocked: Boolean): Completable

    /**
     * Monitor comment send events.
     */
    fun observeSendEvents(): io.reactivex.Observable<SendCommentEvent>

    /**
     * Fetches comments.
     *
     * @param page Page index.
     */
    fun fetchComments(page: Int, stamp: Int): io.reactivex.Single<List<Comment>>

    /**
     * Fetches comments.
     *
     * @param page Page index.
     */
    fun fetchCommentsPage(
        page: Int,
        id: String,
        postType: String,
        limit: Int,
        offset: Int,
        contentType: ContentType
    ): io.reactivex.Single<List<Comment>>

    /**
     * Fetches a comment.
     *
     * @param id Comment id.
     */
    fun fetchComment(id: String): io.reactivex.Single<Comment>

    /**
     * Fetches comment replies.
     *
     * @param id Comment id.
     * @param page Page index.
     * @param size Page size.
     * @param contentType Reply content type.
     */
    fun fetchRepliesPage(
        id: String,
        page: Int,
        size: Int,
        contentType: ContentType
    ): io.reactivex.Single<List<Comment>>

    /**
     * Fetches comment detail of an article.
     *
     * @param id Article id.
     * @param page Page index.
     */
    fun fetchCommentDetail(zone: String, topicId: Int, commentId: String?): io.reactivex.Single<TopicCommentDetail>

    /**
     * Fetches comments of an article.
     *
     * @param id Article id.
     * @param contentType Comment content type.
     */
    fun fetchCommentsOf(id: String, contentType: ContentType): io.reactivex.Single<List<Comment>>

    /**
     * Fetches comments of a tag.
     *
     * @param tag Tag content.
     * @param tagType Tag type.
     * @param page Page index.
     * @param size Page size.
     */
    fun fetchTagComment(
        tag: String,
        tagType: String,
        page: Int,
        size: Int
    ): io.reactivex.Single<TagComment>

    /**
     * Fetches tag comment detail.
     *
     * @param tag Tag content.
     * @param tagType Tag type.
     * @param page Page index.
     * @param size Page size.
     * @param contentType Comment content type.
     */
    fun fetchTagComments(
        tag: String,
        tagType: String,
        page: Int,
        size: Int,
        contentType: ContentType
    ): io.reactivex.Single<List<Comment>>

    /**
     * Posts a comment.
     *
     * @param id Article id.
     * @param text Comment content.
     * @param contentType Comment content type.
     */
    fun postComment(
        objectId: String,
        quoteId: String?,
        message: String,
        contentType: ContentType,
        image: String?,
        extra: String?
    ): io.reactivex.Single<String>

    /**
     * Posts a reply of a comment.
     *
     * @param parentId Comment id.
     * @param text Reply content.
     */
    fun postReply(
        objectId: String,
        quoteId: String?,
        message: String,
        image: String?,
        extra: String?,
        position: Int,
        topicObjectId: String
    ): io.reactivex.Single<String>

    /**
     * Deletes a comment.
     *
     * @param contentType Comment content type.
     * @param commentId Comment id.
     */
    fun deleteComment(contentType: Int, commentId: String): Completable

    /**
     * Monitor comment like events.
     */
    fun observeLikeEvents(): io.reactivex.Observable<LikeCommentEvent>

    /**
     * Clears comment cache of an article or a channel.
     */
    fun clearCommentCache(id: String)

    /**
     * Unlikes a comment.
     */
    fun unlikeComment(commentId: String?): Completable

    /**
     * Monitors comment delete events.
     */
    fun observeDeleteEvents(): io.reactivex.Observable<DeleteCommentEvent>

    /**
     * Deletes all comments belongs to an article.
     *
     * @param id Article id.
     */
    fun deleteCommentsOf(commentId: String?): Completable

    /**
     * Monitors notification messages.
     */
    fun observeNotifications(): io.reactivex.Single<NotificationNews>

    /**
     * Marks a notification message as read.
     *
     * @param id Notification id.
     */
    fun markNotificationRead(id: String): Completable

    /**
     * Monitor notification news messages.
     */
    fun observeNotificationNews(): io.reactivex.Single<NotificationNews>

    /**
     * Blocks a commenter.
     *
     * @param id Comment id.
     */
    fun blockCommenter(id: String): Completable

    /**
     * Clears all comments and notifications.
     */
    fun clearAllComments()

    /**
     * Fetches topic names.
     */
    fun fetchTopicNames(): io.reactivex.Single<List<String>>

    /**
     * Returns global messages.
     */
    fun observeMessages(): io.reactivex.Single<List<Message>>
}
