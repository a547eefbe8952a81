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
    /**
     * The saved-state checks declare no IOException, so Java callers are not made to handle one.
     */
    fun isImageSaved(userId: String, image: ContentImage): Boolean
    fun isContentSaved(userId: String, content: Content): Boolean

    @Throws(IOException::class)
    fun fetchContentBundle(userId: String, user: User, extra: String): ContentBundle

    @Throws(IOException::class)
    fun fetchContentBundles(userId: String, extra: String, id: String): List<ContentBundle>

    @Throws(IOException::class)
    fun isFollowing(userId: String, token: String, type: String): Boolean

    @Throws(IOException::class)
    fun fetchMultiZones(userId: String, token: String): List<MultiZone>

    @Throws(IOException::class)
    fun fetchContents(userId: String, token: String, page: Int, type: Int): List<Content>

    @Throws(IOException::class)
    fun fetchContentBundles(userId: String, extra: String, page: Int, sectionId: String): List<ContentBundle>

    @Throws(IOException::class)
    fun fetchFeedbackReasons(userId: String, token: String, contentId: String, match: Int): List<FeedbackReason>

    /**
     * Two fetchObjects overloads exist. This one takes a token and paging; the other takes a User
     * and a topicId. Both return an untyped List<Any>.
     */
    @Throws(IOException::class)
    fun fetchObjects(userId: String, token: String, contentId: String, page: Int, matchId: Int): List<Any>

    @Throws(IOException::class)
    fun reportFeedback(userId: String, token: String, contentId: String, reason: List<FeedbackReason>, matchId: Int)

    @Throws(IOException::class)
    fun reportContent(userId: String, token: String, extra: String, reason: List<ReportReason>, type: Int)

    /**
     * postAction has three overloads: userId and token only, with an action, or with content and
     * an action. Adjacent String parameters can be swapped without a compile error.
     */
    @Throws(IOException::class)
    fun postAction(userId: String, token: String, action: String)

    @Throws(IOException::class)
    fun postEvent(userId: String, token: String)

    @Throws(IOException::class)
    fun fetchContents2(userId: String, token: String, page: Int, type: Int): List<Content>

    /**
     * postAction2 also has an overload without the action parameter.
     */
    @Throws(IOException::class)
    fun postAction2(userId: String, token: String, action: String)

    @Throws(IOException::class)
    fun postAction(userId: String, token: String, content: String, action: String)

    @Throws(IOException::class)
    fun fetchVideoContent(userId: String, token: String, videoId: String): VideoContent

    @Throws(IOException::class)
    fun postAction2(userId: String, token: String)

    @Throws(IOException::class)
    fun postAction3(userId: String, token: String, action: String)

    @Throws(IOException::class)
    fun postAction(userId: String, token: String)

    @Throws(IOException::class)
    fun fetchZoneUpdate(userId: String, timestamp: Long): ZoneUpdate

    /**
     * Returns two lists as one Pair: typed contents first, then untyped objects.
     */
    @Throws(IOException::class)
    fun fetchContentPage(userId: String, user: User, employeeId: String, page: Int, type: Int, matchId: String): Pair<List<Content>, List<Any>>
    @Throws(IOException::class)
    fun fetchTrending(userId: String, user: User): Trending
    @Throws(IOException::class)
    fun fetchRelatedContents(userId: String, user: User, id: String): RelatedContents
    @Throws(IOException::class)
    fun fetchSuggestedVideos(userId: String, user: User, page: String, limit: Int, idCheck: String): SuggestVideoContents
    @Throws(IOException::class)
    fun fetchKeywords(userId: String, user: User): Keywords
    @Throws(IOException::class)
    fun fetchVideoContents(userId: String, user: User, slug: String, page: Int, count: Int, type: String): List<VideoContent>
    @Throws(IOException::class)
    fun fetchRelatedVideos(userId: String, user: User, videoId: String, offset: Int, limit: Int, sort: String): RelatedVideoContents
    @Throws(IOException::class)
    fun fetchObjects(userId: String, user: User, topicId: String): List<Any>
}
