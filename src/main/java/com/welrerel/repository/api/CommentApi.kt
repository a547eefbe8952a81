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
    fun fetchComment(userId: String, id: String, extra: String): Comment

    @Throws(IOException::class)
    fun fetchNotification(userId: String, token: String): NotificationNews

    /**
     * The four sendComment overloads differ only in how many parameters they take and in whether
     * type is a ContentTypeResolver.ContentType or an Int. Most parameters are adjacent Strings,
     * so swapped arguments still compile; named arguments avoid that.
     */
    @Throws(IOException::class)
    fun sendComment(userId: String, token: String, id: String, content: String, extra: String, type: ContentTypeResolver.ContentType, topicId: String): SendComment

    @Throws(IOException::class)
    fun sendComment(userId: String, token: String, id: String, content: String, media: String, parentId: String, type: Int, topicId: String): SendComment

    /**
     * Unlike the first overload, topicId comes before type here, and tagId and media are added at
     * the end.
     */
    @Throws(IOException::class)
    fun sendComment(userId: String, token: String, id: String, content: String, extra: String, topicId: String, type: ContentTypeResolver.ContentType, tagId: String, media: String): SendComment

    @Throws(IOException::class)
    fun sendComment(userId: String, token: String, id: String, content: String, media: String, parentId: String, extra: String, tagId: String, type: Int, topicId: String): SendComment

    @Throws(IOException::class)
    fun fetchTagComment(userId: String, extra: String, tagId: String, token: String, page: Int, type: Int): TagComment

    @Throws(IOException::class)
    fun fetchTopicComment(userId: String, topicId: String, token: String, mine: Int, page: String): TopicCommentDetail

    /**
     * The four fetchComments overloads are told apart only by how many parameters they take and
     * what types they are.
     */
    @Throws(IOException::class)
    fun fetchComments(userId: String, type: Int, topicId: String, extra: String, page: Int, limit: Int, contentType: ContentTypeResolver.ContentType, id: String): List<Comment>

    @Throws(IOException::class)
    fun fetchComments(userId: String, token: String, id: String, type: ContentTypeResolver.ContentType): List<Comment>

    @Throws(IOException::class)
    fun fetchComments(userId: String, token: String, page: Int, authorId: Int): List<Comment>

    @Throws(IOException::class)
    fun fetchComments(userId: String, token: String, id: String, page: Int, limit: Int, contentType: ContentTypeResolver.ContentType, extra: String): List<Comment>

    /**
     * The like value is passed as an Int and is also taken by unlikeComment.
     */
    @Throws(IOException::class)
    fun likeComment(userId: String, token: String, like: Int, commentId: String)

    /**
     * The return value can be null, which callers must handle apart from an empty list.
     */
    @Throws(IOException::class)
    fun fetchMessages(userId: String, token: String): List<Message>?

    @Throws(IOException::class)
    fun unlikeComment(userId: String, token: String, like: Int, commentId: String)

    @Throws(IOException::class)
    fun deleteComment(userId: String, token: String, commentId: String)

    @Throws(IOException::class)
    fun reportComment(userId: String, token: String, commentId: String)

    @Throws(IOException::class)
    fun hideComment(userId: String, token: String, commentId: String)

    @Throws(IOException::class)
    fun pinComment(userId: String, token: String, commentId: String)

    @Throws(IOException::class)
    fun unpinComment(userId: String, token: String, commentId: String)

    @Throws(IOException::class)
    fun blockUser(userId: String, token: String, authorId: String)

    @Throws(IOException::class)
    fun unblockUser(userId: String, token: String, authorId: String)
}
