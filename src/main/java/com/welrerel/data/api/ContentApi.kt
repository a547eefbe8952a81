/*
 * Declares the app's remote endpoints as a Retrofit service, so the caller gets a Call for each
 * request and decides whether to run it with execute or enqueue. No method has a fixed path. Each
 * takes the whole address as @Url serverUrl, so one interface serves content, video, feed,
 * session, feedback and bookmark servers alike. Most methods send the session id in a "session"
 * header, and most reads page with start and size. Kotlin fills in default arguments, such as
 * img_size "a400x", before the Retrofit proxy sees the call, so that value is sent on every
 * request unless the caller passes another.
 */
package com.welrerel.data.api

import com.welrerel.data.bookmark.BookmarksResponse
import com.welrerel.data.bookmark.ContentsResponse
import com.welrerel.data.content.ContentListResponse
import com.welrerel.data.content.ContentsBoxResponse
import com.welrerel.data.content.ContentsApiResponse
import com.welrerel.data.content.RelatedBlockResponse
import com.welrerel.data.content.RelatedResponse
import com.welrerel.data.content.TopicListResponse
import com.welrerel.data.feed.dto.BoxesResponse
import com.welrerel.data.feed.dto.FeedResponse
import com.welrerel.data.feed.dto.KeywordResponse
import com.welrerel.data.feed.dto.ZoneResponse
import com.welrerel.data.remote.dto.ZoneContentsResponse
import com.welrerel.data.response.ErrorResponse
import com.welrerel.data.video.response.VideoDetailResponse
import com.welrerel.data.video.response.VideoListResponse
import com.welrerel.data.video.response.VideoSectionResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ContentApi {

    // 컨텐츠 하나 가져오기
    @GET
    fun getContent(@Url serverUrl: String, @Header("session") sessionId: String?,
                   @Query("content_id") contentId: String,
                   @Query("gy") gy: Int?,
                   @Query("img_size") imgSize: String = "a400x"): Call<RelatedResponse>

    // 관련 컨텐츠 가져오기
    @GET
    fun getRelatedContents(@Url serverUrl: String, @Header("session") sessionId: String?,
                           @Query("content_id") contentId: String,
                           @Query("gy") gy: Int?,
                           @Query("img_size") imgSize: String = "a400x",
                           @Query("start") start: Int = 0,
                           @Query("size") size: Int = 4): Call<RelatedBlockResponse>

    // Zone별 컨텐츠 가져오기
    @GET
    fun getZoneContents(@Url serverUrl: String, @Header("session") sessionId: String?,
                        @Query(value = "zone", encoded = true) zone: String,
                        @Query("start") start: Int,
                        @Query("size") size: Int,
                        @Header("gy") gy: Int?,
                        @Query("img_size") imgSize: String = "a400x"): Call<ContentsBoxResponse>

    // 피쳐드(Featured) 컨텐츠 가져오기
    @GET
    fun getSectionBoxes(@Url serverUrl: String, @Header("session") sessionId: String?,
                        @Query(value = "zone", encoded = true) zone: String,
                        @Query("gy") gy: Int?,
                        @Query("img_size") imgSize: String = "a400x"): Call<BoxesResponse>

    // Zone별 동영상 가져오기
    @GET
    fun getVideoContents(@Url serverUrl: String, @Header("session") sessionId: String?,
                         @Query(value = "zone", encoded = true) zone: String,
                         @Query("start") start: Int,
                         @Query("size") size: Int,
                         @Query("gy") gy: Int?,
                         @Query("img_size") imgSize: String = "a400x"): Call<VideoListResponse>

    // 동영상 가져오기
    @GET
    fun getVideoContent(@Url serverUrl: String, @Query("video_id") objectId: String,
                        @Query("img_size") imgSize: String = "a400x"): Call<VideoDetailResponse>

    /**
     * Unlike getRelatedContents, start and size have no defaults here, so every caller must choose
     * the page. The reply type, VideoSectionResponse, is shared with getSuggestVideoContents,
     * which looks videos up by content_id rather than video_id.
     */
    @GET
    fun getRelatedVideoContents(@Url serverUrl: String, @Header("session") sessionId: String?,
                                @Query("video_id") videoId: String,
                                @Query("start") start: Int,
                                @Query("size") size: Int,
                                @Query("gy") gy: Int?, @Query("img_size") imgSize: String = "a400x"): Call<VideoSectionResponse>

    // 핫 키워드 가져오기
    @GET
    fun getHotKeywords(@Url serverUrl: String, @Header("session") sessionId: String?,
                       @Query("gy") gy: Int?, @Query("img_size") imgSize: String = "a400x",
                       @Query("sub_size") subSize: Int = 3): Call<KeywordResponse>

    // 실시간 트랜딩 이슈 가져오기
    @GET
    fun getTrending(@Url serverUrl: String, @Header("session") sessionId: String?,
                    @Query("gy") gy: Int?, @Query("img_size") imgSize: String = "a400x",
                    @Query("sub_size") subSize: Int = 3): Call<TopicListResponse>

    // 추천 피드
    @GET
    fun getFeedContents(@Url serverUrl: String, @Header("session") sessionId: String?,
                        @Query("start") start: Int,
                        @Query("size") size: Int,
                        @Query("img_size") imgSize: String = "a400x"): Call<FeedResponse>

    // 세션을 만든다.
    @POST
    fun createSession(@Url serverUrl: String, @Header("session") sessionId: String?): Call<ErrorResponse>

    // 세션을 삭제한다.
    @POST
    fun destroySession(@Url serverUrl: String, @Header("session") sessionId: String?): Call<ErrorResponse>

    // 로그아웃
    @POST
    fun logoutSession(@Url serverUrl: String, @Header("session") sessionId: String?): Call<ErrorResponse>

    // 사용자의 뉴스보기 기록을 보관한다
    @FormUrlEncoded
    @POST
    fun postContentTimestamps(@Url serverUrl: String, @Header("session") sessionId: String?,
                              @Field("content_ids") contentIds: String,
                              @Field("time_stamps") timeStamps: String): Call<ErrorResponse>

    // 객체에 대한 피드백을 보낸다.
    @FormUrlEncoded
    @POST
    fun submitObjectFeedback(@Url serverUrl: String, @Header("session") sessionId: String?,
                              @Field("object_id") objectId: String,
                              @Field("object_type") objectType: Int,
                              @Field("feedback") feedback: String): Call<ErrorResponse>

    @FormUrlEncoded
    @POST
    fun submitFeedback(@Url serverUrl: String, @Header("session") sessionId: String?,
                        @Field("object_id") objectId: String,
                        @Field("object_type") objectType: Int,
                        @Field("feedback") feedback: String): Call<ErrorResponse>

    /**
     * This returns com.welrerel.data.feed.dto.ErrorResponse, not the imported
     * com.welrerel.data.response.ErrorResponse. The full name keeps the two classes apart.
     */
    @GET
    fun getObjectStatus(@Url serverUrl: String, @Header("session") sessionId: String?,
                        @Query("object_id") objectId: String, @Query("object_type") objectType: Int): Call<com.welrerel.data.feed.dto.ErrorResponse>

    // 컨텐츠와 관련된 추천 동영상을 가져온다.
    @GET
    fun getSuggestVideoContents(@Url serverUrl: String, @Header("session") sessionId: String?,
                                @Query("content_id") contentId: String,
                                @Query("size") size: Int,
                           @Query("gy") gy: Int?,
                           @Query("img_size") imgSize: String = "a400x",
                                @Query("start") start: Int = 0): Call<VideoSectionResponse>

    // zone에서 뉴스들을 가져온다
    @GET
    fun getMultiContents(@Url serverUrl: String, @Query("zone") zone: String,
                    @Query("size") size: Int, @Query("img_size") imgSize: String = "a400x",
                    @Query("start") start: Int = 0): Call<ContentListResponse>

    // 컨텐츠 아이디들을 서버에 전달하고 최신 정보를 받는다.
    @GET
    fun getContentsByIds(@Url serverUrl: String, @Header("session") sessionId: String?,
                         @Query("content_ids") contentIds: String): Call<BookmarksResponse>

    // 컨텐츠 아이디들을 서버에 전달하고 최신 정보를 받는다.
    @GET
    fun getMultiContents(@Url serverUrl: String,
                         @Query("content_ids") contentIds: String,
                         @Query("img_size") imgSize: String = "a400x"): Call<ContentListResponse>

    /**
     * zones goes out as a single query value, and because encoded = true is not set, Retrofit
     * percent-encodes it. The zone methods above skip that escaping, so their callers must pass an
     * already encoded value. There is no size parameter here; only start, which defaults to 0,
     * pages the result.
     */
    @GET
    fun getMultiZones(@Url serverUrl: String, @Query("zones") zones: String,
                      @Query("img_size") imgSize: String = "a400x",
                      @Query("start") start: Int = 0
    ): Call<ZoneContentsResponse>

    /**
     * Sends no session header and no img_size. fromTime is written as the decimal digits of the
     * Long, so passing 1000L yields from_time=1000.
     */
    @GET
    fun getContentsSince(@Url serverUrl: String, @Query("from_time") fromTime: Long): Call<ZoneResponse>

    /* Bookmark */
    @GET
    fun getHistory(@Url serverUrl: String, @Header("session") sessionId: String?,
                   @Query("start") start: Int, @Query("size") size: Int,
                   @Query("img_size") imgSize: String = "a400x"
                   ): Call<ContentsApiResponse>

    /**
     * This has the same parameters as getHistory but returns
     * com.welrerel.data.bookmark.ContentsResponse instead of ContentsApiResponse.
     */
    @GET
    fun getBookmarks(@Url serverUrl: String, @Header("session") sessionId: String?,
                     @Query("start") start: Int, @Query("size") size: Int,
                     @Query("img_size") imgSize: String = "a400x"
    ): Call<ContentsResponse>

    /**
     * removeContents, addContents and updateContents share one shape: a form POST whose only
     * field, content_ids, is a single string that the caller builds from all the ids. Which action
     * the server takes follows from serverUrl alone.
     */
    @FormUrlEncoded
    @POST
    fun removeContents(@Url serverUrl: String, @Header("session") sessionId: String?,
                       @Field("content_ids") contentIds: String): Call<ErrorResponse>

    /**
     * Calling this only builds the request. Nothing reaches the network until the returned Call is
     * executed or enqueued, and calling it twice with the same ids sends two POSTs.
     */
    @FormUrlEncoded
    @POST
    fun addContents(@Url serverUrl: String, @Header("session") sessionId: String?,
                    @Field("content_ids") contentIds: String): Call<ErrorResponse>

    @FormUrlEncoded
    @POST
    fun updateContents(@Url serverUrl: String, @Header("session") sessionId: String?,
                       @Field("content_ids") contentIds: String): Call<ErrorResponse>
}
