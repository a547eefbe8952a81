/*
 * Declares content calls: two saved-state checks for a zone, and network calls that fetch bundles,
 * zones, pages, history, trending, keywords, related and suggested items and videos, or post
 * feedback, reports and history and sync actions. Each network method takes the endpoint URL first
 * and declares IOException. Some identify the caller by a session string and others by a nullable
 * User. fetchContentPage's second list may be null, and fetchObjects and fetchZoneObjects return
 * untyped List<Any> values.
 */
package com.welrerel.repository.api

import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.ContentImage
import com.welrerel.repository.model.FeedbackReason
import com.welrerel.repository.model.Keywords
import com.welrerel.repository.model.MultiZone
import com.welrerel.repository.model.RelatedContents
import com.welrerel.repository.model.RelatedVideoContents
import com.welrerel.repository.model.ReportReason
import com.welrerel.repository.model.SuggestVideoContents
import com.welrerel.repository.model.Trending
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.ZoneUpdate
import java.io.IOException

interface ContentApi {
    fun isImageSaved(zoneId: String, contentImage: ContentImage): Boolean
    fun isContentSaved(zoneId: String, content: Content): Boolean

    /**
     * user may be null; one bundle is returned per contentId.
     */
    @Throws(IOException::class)
    fun fetchContentBundle(url: String, user: User?, contentId: String): ContentBundle

    /**
     * contentIds is a single String and no page is passed.
     */
    @Throws(IOException::class)
    fun fetchContentBundles(url: String, contentIds: String, source: String): List<ContentBundle>

    @Throws(IOException::class)
    fun isFollowing(url: String, session: String, contentId: String): Boolean

    /**
     * zones is a single String; the result is a list of MultiZone.
     */
    @Throws(IOException::class)
    fun fetchMultiZones(url: String, zones: String): List<MultiZone>

    @Throws(IOException::class)
    fun fetchContents(url: String, session: String, page: Int, pageSize: Int): List<Content>

    /**
     * Same name and return type as the contentIds overload; only the Int page separates them, so
     * dropping page resolves silently to the other overload.
     */
    @Throws(IOException::class)
    fun fetchContentBundles(url: String, zoneId: String, page: Int, source: String): List<ContentBundle>

    /**
     * type is a raw Int, matching the type argument of reportFeedback and reportContent.
     */
    @Throws(IOException::class)
    fun fetchFeedbackReasons(url: String, session: String, contentId: String, type: Int): List<FeedbackReason>

    /**
     * fetchObjects takes a session and paging; fetchZoneObjects takes a User and a zone. Both
     * return an untyped List<Any>.
     */
    @Throws(IOException::class)
    fun fetchObjects(url: String, userId: String, session: String, page: Int, pageSize: Int): List<Any>

    /**
     * Takes a list of the same FeedbackReason type that fetchFeedbackReasons returns.
     */
    @Throws(IOException::class)
    fun reportFeedback(url: String, session: String, contentId: String, reasons: List<FeedbackReason>, type: Int)

    /**
     * Same shape as reportFeedback, but with ReportReason values.
     */
    @Throws(IOException::class)
    fun reportContent(url: String, session: String, contentId: String, reasons: List<ReportReason>, type: Int)

    @Throws(IOException::class)
    fun postRemoveHistory(url: String, session: String, contentId: String)

    /**
     * postAction2 and postAction3 each exist with and without a contentIds String; postAction has
     * only the session form.
     */
    @Throws(IOException::class)
    fun postAction3(url: String, session: String)

    @Throws(IOException::class)
    fun fetchHistory(url: String, session: String, page: Int, pageSize: Int): List<Content>

    @Throws(IOException::class)
    fun postAction2(url: String, session: String, contentIds: String)

    /**
     * contentIds and timeStamps are two parallel Strings.
     */
    @Throws(IOException::class)
    fun postSyncAction(url: String, session: String, contentIds: String, timeStamps: String)

    /**
     * source is required; no user or session is passed.
     */
    @Throws(IOException::class)
    fun fetchVideoContent(url: String, contentId: String, source: String): VideoContent

    @Throws(IOException::class)
    fun postAction2(url: String, session: String)

    @Throws(IOException::class)
    fun postAction3(url: String, session: String, contentIds: String)

    @Throws(IOException::class)
    fun postAction(url: String, session: String)

    /**
     * Takes a time in milliseconds and no session or user.
     */
    @Throws(IOException::class)
    fun fetchZoneUpdate(url: String, lastTimeMillis: Long): ZoneUpdate

    /**
     * The pair's first list holds Content; the second is an untyped, nullable List<Any> and needs
     * a null check.
     */
    @Throws(IOException::class)
    fun fetchContentPage(
            url: String,
            user: User?,
            zoneId: String,
            page: Int,
            pageSize: Int,
            source: String
    ): Pair<List<Content>, List<Any>?>
    @Throws(IOException::class)
    fun fetchTrending(url: String, user: User?): Trending
    @Throws(IOException::class)
    fun fetchRelatedContents(url: String, user: User?, contentId: String): RelatedContents
    /**
     * Paged by page with no pageSize, unlike fetchRelatedVideos.
     */
    @Throws(IOException::class)
    fun fetchSuggestedVideos(url: String, user: User?, contentId: String, page: Int, source: String): SuggestVideoContents
    @Throws(IOException::class)
    fun fetchKeywords(url: String, user: User?): Keywords
    /**
     * Takes a nullable user, zone, page, pageSize and source.
     */
    @Throws(IOException::class)
    fun fetchVideoContents(url: String, user: User?, zoneId: String, page: Int, pageSize: Int, source: String): List<VideoContent>
    @Throws(IOException::class)
    fun fetchRelatedVideos(url: String, user: User?, contentId: String, page: Int, pageSize: Int, source: String): RelatedVideoContents
    /**
     * The element type is Any, so each element must be type-checked before use.
     */
    @Throws(IOException::class)
    fun fetchZoneObjects(url: String, user: User?, zoneId: String): List<Any>
}
