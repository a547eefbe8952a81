/*
 * Declares the Retrofit endpoints for reading and writing comments, likes, notification
 * subscriptions, messages and session info. Each method returns a Call, which sends nothing until
 * the caller executes or enqueues it. Every method takes its full request address through @Url, so
 * the caller chooses the endpoint on each call rather than an annotation fixing it. Reads are GET
 * requests with query parameters, and writes are form-encoded POST bodies. Most calls carry the
 * user session in a "session" header, while the public comment listings send none.
 */
package com.welrerel.data.comment

import com.welrerel.data.response.CommentListResponse
import com.welrerel.data.response.CommentResponse2
import com.welrerel.data.response.ErrorResponse
import com.welrerel.data.response.NotifyNewItemsResponse
import com.welrerel.data.response.TagCommentResponse
import com.welrerel.data.response.TopicResponse
import com.welrerel.data.comment3.CommentResponse
import com.welrerel.data.comment3.CommentsResponse
import com.welrerel.data.feed.model.MessagesResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface CommentApi {

    /**
     * By default this asks for up to 9999 comments starting at offset 0, so one request returns
     * all of the user's comments on a zone as a single page unless the caller passes start and
     * size. A null session or zone is left out of the request, because Retrofit omits null header
     * and query values.
     */
    @GET
    fun getUserTopicComments(
            @Url url: String,
            @Header("session") session: String?,
            @Query("zone") zone: String?,
            @Query("start") start: Int = 0,
            @Query("size") size: Int = 9999
    ): Call<CommentsResponse>

    /**
     * Pages through a zone's comments without a session header. start is the offset and size is
     * the page length, so start 20 with size 10 fetches the third page of ten. parent_id and sort
     * are sent only when they are non-null, and sub_size is 1 unless the caller passes another
     * value.
     */
    @GET
    fun getTopicComments(
            @Url url: String,
            @Query("zone") zone: String?,
            @Query("start") start: Int,
            @Query("size") size: Int,
            @Query("parent_id") parentId: String?,
            @Query("sort") sort: String?,
            @Query("sub_size") subSize: Int = 1
    ): Call<CommentsResponse>

    /**
     * Returns the zone's data as a TopicResponse, the same response type that getObjectDetail
     * uses.
     */
    @GET
    fun getZoneDetail(
            @Url url: String,
            @Header("session") session: String?,
            @Query("zone") zone: String?
    ): Call<TopicResponse>

    /**
     * status defaults to "all". Passing null explicitly drops the parameter from the query instead
     * of sending an empty value.
     */
    @GET
    fun getUserMessages(
            @Url url: String,
            @Header("session") session: String?,
            @Query("status") status: String? = "all"
    ): Call<MessagesResponse>

    /**
     * objectType is a non-null Int, so it is always sent, while the nullable objectId can be
     * omitted.
     */
    @GET
    fun getObjectDetail(
            @Url url: String,
            @Header("session") session: String?,
            @Query("object_type") objectType: Int,
            @Query("object_id") objectId: String?
    ): Call<TopicResponse>

    @FormUrlEncoded
    @POST
    fun subscribeCommentNotification(
            @Url url: String,
            @Header("session") session: String?,
            @Field("object_type") objectType: Int = 18
    ): Call<ErrorResponse>

    /**
     * Sends the comment text in the form body together with the zone and an optional parent_id. A
     * null parent_id is left out of the body.
     */
    @FormUrlEncoded
    @POST
    fun postZoneComment(
            @Url url: String,
            @Header("session") session: String?,
            @Field("zone") zone: String?,
            @Field("parent_id") parentId: String?,
            @Field("comment") comment: String?
    ): Call<CommentResponse2>

    /**
     * Has the same fields as postObjectLike, deleteObjectLike and likePollObject, so only the URL
     * the caller passes tells these four requests apart.
     */
    @FormUrlEncoded
    @POST
    fun unlikeObject(
            @Url url: String,
            @Header("session") session: String?,
            @Field("object_type") objectType: Int,
            @Field("object_id") objectId: String?
    ): Call<ErrorResponse>

    /**
     * Uses the same defaults as the other getUser…Comments calls (start 0, size 9999) and is keyed
     * here by answer_id.
     */
    @GET
    fun getUserAnswerComments(
            @Url url: String,
            @Header("session") session: String?,
            @Query("answer_id") answerId: String?,
            @Query("start") start: Int = 0,
            @Query("size") size: Int = 9999
    ): Call<CommentsResponse>

    /**
     * The videoId argument is sent as the comment_id form field, so callers pass a comment id
     * here. unlikePollComment and deleteComment have the same shape and differ only by URL.
     */
    @FormUrlEncoded
    @POST
    fun cancelCommentLike(@Url url: String,
                          @Header("session") session: String?,
                          @Field("comment_id") videoId: String?
    ): Call<ErrorResponse>

    /**
     * Sends one comment under an answer, named by answer_id, with an optional parent_id. Like the
     * other single-target posts, it returns CommentResponse2.
     */
    @FormUrlEncoded
    @POST
    fun postAnswerComment(
            @Url url: String,
            @Header("session") session: String?,
            @Field("answer_id") answerId: String?,
            @Field("parent_id") parentId: String?,
            @Field("comment") comment: String?
    ): Call<CommentResponse2>

    @GET
    fun getAnswerComments(
            @Url url: String,
            @Query("answer_id") answerId: String?,
            @Query("start") start: Int,
            @Query("size") size: Int,
            @Query("parent_id") parentId: String?,
            @Query("sort") sort: String?,
            @Query("sub_size") subSize: Int = 1
    ): Call<CommentsResponse>

    /**
     * This is the only method whose session parameter is non-null, so the session header is always
     * present on this request.
     */
    @GET
    fun getSessionInfo(
            @Url url: String,
            @Header("session") session: String
    ): Call<NotifyNewItemsResponse>

    @FormUrlEncoded
    @POST
    fun deleteObjectLike(
            @Url url: String,
            @Header("session") session: String?,
            @Field("object_type") objectType: Int,
            @Field("object_id") objectId: String?
    ): Call<ErrorResponse>

    /**
     * Lists a video's comments by video_id without a session header, using the same paging and
     * sub_size default as the other public listings.
     */
    @GET
    fun getVideoComments(
            @Url url: String,
            @Query("video_id") videoId: String?,
            @Query("start") start: Int,
            @Query("size") size: Int,
            @Query("parent_id") parentId: String?,
            @Query("sort") sort: String?,
            @Query("sub_size") subSize: Int = 1
    ): Call<CommentsResponse>

    /**
     * start and size have no defaults here, so every caller must supply the paging window.
     */
    @GET
    fun getSessionComments(
            @Url url: String,
            @Header("session") session: String?,
            @Query("start") start: Int,
            @Query("size") size: Int
    ): Call<CommentsResponse>

    /**
     * A generic listing keyed by the object_type and object_id pair instead of a content-specific
     * id field.
     */
    @GET
    fun getTopicReplyComments(
            @Url url: String,
            @Query("object_type") objectType: Int,
            @Query("object_id") objectId: String?,
            @Query("start") start: Int,
            @Query("size") size: Int,
            @Query("parent_id") parentId: String?,
            @Query("sort") sort: String?,
            @Query("sub_size") subSize: Int = 1
    ): Call<CommentsResponse>

    /**
     * The generic form of the single-target posts: it names its target by object_type and
     * object_id rather than by a dedicated id field.
     */
    @FormUrlEncoded
    @POST
    fun postObjectComment(
            @Url url: String,
            @Header("session") session: String?,
            @Field("parent_id") parentId: String?,
            @Field("comment") comment: String?,
            @Field("object_type") objectType: Int,
            @Field("object_id") objectId: String?
    ): Call<CommentResponse2>

    @FormUrlEncoded
    @POST
    fun postObjectLike(
            @Url url: String,
            @Header("session") session: String?,
            @Field("object_type") objectType: Int,
            @Field("object_id") objectId: String?
    ): Call<ErrorResponse>

    /**
     * message_ids is a single string, so several ids travel as one field value, joined however the
     * caller chooses. deleteMessages takes the same form.
     */
    @FormUrlEncoded
    @POST
    fun markMessagesRead(
            @Url url: String,
            @Header("session") session: String?,
            @Field("message_ids") messageIds: String?
    ): Call<ErrorResponse>

    /**
     * Returns comment3.CommentResponse, a different type from the response.CommentResponse2
     * returned by the post calls.
     */
    @GET
    fun getComment(
            @Url url: String,
            @Header("session") session: String?,
            @Query("comment_id") commentId: String?
    ): Call<CommentResponse>

    /**
     * Uses the same start 0 and size 9999 defaults as getUserPollComments and
     * getUserVideoComments, keyed here by content_id.
     */
    @GET
    fun getUserArticleComments(
            @Url url: String,
            @Header("session") session: String?,
            @Query("content_id") contentId: String?,
            @Query("start") start: Int = 0,
            @Query("size") size: Int = 9999
    ): Call<CommentsResponse>

    /**
     * Mirrors subscribeCommentNotification, with the same fields and the same object_type default,
     * so the two differ only by URL.
     */
    @FormUrlEncoded
    @POST
    fun unSubscribeCommentNotification(
            @Url url: String,
            @Header("session") session: String?,
            @Field("object_type") objectType: Int = 18
    ): Call<ErrorResponse>

    @FormUrlEncoded
    @POST
    fun postContentReply(
            @Url url: String,
            @Header("session") session: String?,
            @Field("content_id") contentId: String?,
            @Field("parent_id") parentId: String?,
            @Field("comment") comment: String?
    ): Call<CommentResponse2>

    @FormUrlEncoded
    @POST
    fun deleteMessages(
            @Url url: String,
            @Header("session") session: String?,
            @Field("message_ids") messageIds: String?
    ): Call<ErrorResponse>

    /**
     * Unlike the single-target posts, this returns a CommentListResponse and also sends
     * tag_comment_id, which is dropped from the body when it is null.
     */
    @FormUrlEncoded
    @POST
    fun postComment(
            @Url url: String,
            @Header("session") session: String?,
            @Field("content_id") contentId: String?,
            @Field("parent_id") parentId: String?,
            @Field("comment") comment: String?,
            @Field("tag_comment_id") tagCommentId: String?
    ): Call<CommentListResponse>

    /**
     * Sends the content-specific fields and the generic object_type and object_id pair together in
     * one body.
     */
    @FormUrlEncoded
    @POST
    fun postTagComment(
            @Url url: String,
            @Header("session") session: String?,
            @Field("content_id") contentId: String?,
            @Field("parent_id") parentId: String?,
            @Field("comment") comment: String?,
            @Field("tag_comment_id") tagCommentId: String?,
            @Field("object_type") objectType: Int,
            @Field("object_id") objectId: String?
    ): Call<CommentListResponse>

    @GET
    fun getArticleComments(
            @Url url: String,
            @Query("content_id") contentId: String?,
            @Query("start") start: Int,
            @Query("size") size: Int,
            @Query("parent_id") parentId: String?,
            @Query("sort") sort: String?,
            @Query("sub_size") subSize: Int = 1
    ): Call<CommentsResponse>

    @FormUrlEncoded
    @POST
    fun postVideoComment(
            @Url url: String,
            @Header("session") session: String?,
            @Field("video_id") videoId: String?,
            @Field("parent_id") parentId: String?,
            @Field("comment") comment: String?
    ): Call<CommentResponse2>

    /**
     * Returns TagCommentResponse, and start and size have no defaults, so the caller always sets
     * the window.
     */
    @GET
    fun getTagComments(
            @Url url: String,
            @Header("session") session: String?,
            @Query("content_id") contentId: String?,
            @Query("tag_comment_id") tagCommentId: String?,
            @Query("start") start: Int,
            @Query("size") size: Int
    ): Call<TagCommentResponse>

    @GET
    fun getUserPollComments(
            @Url url: String,
            @Header("session") session: String?,
            @Query("poll_id") pollId: String?,
            @Query("start") start: Int = 0,
            @Query("size") size: Int = 9999
    ): Call<CommentsResponse>

    @FormUrlEncoded
    @POST
    fun likePollObject(
            @Url url: String,
            @Header("session") session: String?,
            @Field("object_type") objectType: Int,
            @Field("object_id") objectId: String?
    ): Call<ErrorResponse>

    @FormUrlEncoded
    @POST
    fun unlikePollComment(@Url url: String,
                          @Header("session") session: String?,
                          @Field("comment_id") videoId: String?
    ): Call<ErrorResponse>

    @FormUrlEncoded
    @POST
    fun postPollComment(
            @Url url: String,
            @Header("session") session: String?,
            @Field("poll_id") pollId: String?,
            @Field("parent_id") parentId: String?,
            @Field("comment") comment: String?
    ): Call<CommentResponse2>

    @GET
    fun getPollComments(
            @Url url: String,
            @Query("poll_id") pollId: String?,
            @Query("start") start: Int,
            @Query("size") size: Int,
            @Query("parent_id") parentId: String?,
            @Query("sort") sort: String?,
            @Query("sub_size") subSize: Int = 1
    ): Call<CommentsResponse>

    @GET
    fun getUserVideoComments(
            @Url url: String,
            @Header("session") session: String?,
            @Query("video_id") videoId: String?,
            @Query("start") start: Int = 0,
            @Query("size") size: Int = 9999
    ): Call<CommentsResponse>

    /**
     * The video counterpart of postComment: it carries tag_comment_id and returns
     * CommentListResponse.
     */
    @FormUrlEncoded
    @POST
    fun postVideoTagComment(
            @Url url: String,
            @Header("session") session: String?,
            @Field("video_id") videoId: String?,
            @Field("parent_id") parentId: String?,
            @Field("comment") comment: String?,
            @Field("tag_comment_id") tagCommentId: String?
    ): Call<CommentListResponse>

    @FormUrlEncoded
    @POST
    fun deleteComment(@Url url: String,
                      @Header("session") session: String?,
                      @Field("comment_id") videoId: String?
    ): Call<ErrorResponse>

}
