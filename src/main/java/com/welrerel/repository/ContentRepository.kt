package com.welrerel.repository

import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.ContentImage
import com.welrerel.repository.model.FeedbackReason
import com.welrerel.repository.model.Keywords
import com.welrerel.repository.model.MultiZone
import com.welrerel.repository.model.Optional
import com.welrerel.repository.model.ReadLaterContent
import com.welrerel.repository.model.RelatedArticle
import com.welrerel.repository.model.RelatedContents
import com.welrerel.repository.model.RelatedVideoContents
import com.welrerel.repository.model.ReportReason
import com.welrerel.repository.model.SuggestVideoContents
import com.welrerel.repository.model.Trending
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.ZoneUpdate
import io.reactivex.Completable

/**
 * Manages interaction with content.
 */
interface ContentRepository {
    /**
     * Saves content to the local database.
     *
     * @param content A content.
     */
    fun saveContent(content: Content, required: Boolean): Completable

    /**
     * Reports a content.
     *
     * @param id Content id.
     * @param reasons Reasons to report.
     */
    fun reportContent(id: String, reasons: List<ReportReason>): Completable

    /**
     * Reports a content.
     *
     * @param id Content id.
     * @param reasons Reasons to report.
     */
    fun reportContentWithOptions(
        id: String,
        reasons: List<ReportReason>,
        required: Boolean
    ): Completable

    /**
     * Saves content ids to local database.
     *
     * @param ids Set of ids.
     */
    fun saveContentIds(ids: Set<String>): Completable

    /**
     * Saves content ids to local database.
     *
     * @param ids Set of ids.
     */
    fun saveContentIdsWithLimit(
        ids: Set<String>,
        required: Boolean,
        limit: Int
    ): Completable

    /**
     * Sets content refresh flag.
     *
     * @param required Refresh status.
     */
    fun setContentFlag(required: Boolean): Completable

    /**
     * Counts total contents saved.
     */
    fun observeContentCount(): io.reactivex.Observable<Long>

    /**
     * Fetches a page of contents.
     *
     * @param page Page index.
     * @param size Page size.
     */
    fun fetchContentPage(page: Int, size: Int): io.reactivex.Single<List<Any>>

    /**
     * Fetches content zone updates.
     */
    fun fetchZoneUpdate(stamp: Long): io.reactivex.Single<ZoneUpdate>

    /**
     * Fetches related contents of an article.
     *
     * @param relationApi Related article.
     * @param id Article id.
     */
    fun fetchRelatedContents(
        relationApi: RelatedArticle,
        id: String
    ): io.reactivex.Single<Optional<List<Content>>>

    /**
     * Fetches a content.
     *
     * @param id Content id.
     */
    fun fetchContentBundle(id: String): io.reactivex.Single<ContentBundle>

    /**
     * Fetches video contents of an article.
     *
     * @param id Article id.
     * @param page Page index.
     * @param size Page size.
     * @param relationApi Relation id.
     */
    fun fetchVideoContents(
        id: String,
        page: Int,
        size: Int,
        relationApi: String
    ): io.reactivex.Single<List<VideoContent>>

    /**
     * Fetches content and it's relations.
     *
     * @param id Content id.
     * @param page Page index.
     * @param size Page size.
     * @param postType Relation id.
     */
    fun fetchContentWithRecommendations(
        id: String,
        page: Int,
        size: Int,
        postType: String,
        showAll: Boolean
    ): io.reactivex.Single<Pair<List<Content>, List<Any>>>

    /**
     * Fetches contents matching given post type.
     *
     * @param id Article id or Publisher id.
     * @param page Page index.
     * @param postType Post type.
     */
    fun fetchContentBundles(
        id: String,
        page: Int,
        postType: String
    ): io.reactivex.Single<List<ContentBundle>>

    /**
     * Checks if content is saved.
     *
     * @param id Article id.
     * @param content A content.
     */
    fun checkContentSaved(id: String, content: Content): io.reactivex.Single<Boolean>

    /**
     * Saves a content.
     *
     * @param content A content.
     */
    fun updateContentBundle(
        type: String,
        content: ContentBundle
    ): io.reactivex.Single<ContentBundle>

    /**
     * Checks if a content image is saved.
     *
     * @param contentId Content id.
     * @param image Image.
     */
    fun checkContentImage(contentId: String, image: ContentImage): io.reactivex.Single<Boolean>

    /**
     * Gets video content for a relation id.
     *
     * @param id Video content id.
     * @param postType Relation id.
     */
    fun fetchVideoContent(id: String, postType: String): io.reactivex.Single<VideoContent>

    /**
     * Clears content cache.
     */
    fun clearContentCache(): Completable

    /**
     * Reports a bundle.
     *
     * @param id Bundle id.
     * @param reasons Reasons to report.
     */
    fun reportBundle(id: String, reasons: List<ReportReason>): Completable

    /**
     * Fetches a page of contents.
     *
     * @param page Page index.
     * @param size Page size.
     */
    fun fetchContentList(page: Int, size: Int): io.reactivex.Single<List<Content>>

    /**
     * Fetches contents after given stamp.
     *
     * @param stamp Earliest content timestamp.
     */
    fun fetchBundlesSince(stamp: Long): io.reactivex.Single<List<ContentBundle>>

    /**
     * Checks if a content is liked by user.
     *
     * @param content A content.
     */
    fun checkContentLiked(content: Content, required: Boolean): io.reactivex.Single<Boolean>

    /**
     * Fetches related contents by id.
     *
     * @param id Article id.
     */
    fun fetchRelatedList(id: String): io.reactivex.Single<RelatedContents>

    /**
     * Fetches related videos by id.
     *
     * @param id Article id.
     * @param page Related page index.
     * @param size Page size.
     * @param relation Relation id.
     */
    fun fetchRelatedVideos(
        id: String,
        page: Int,
        size: Int,
        relation: String
    ): io.reactivex.Single<RelatedVideoContents>

    /**
     * Fetches suggested videos for a video.
     *
     * @param id Video content id.
     * @param page Page index.
     * @param relation Relation id.
     */
    fun fetchSuggestedVideos(
        id: String,
        page: Int,
        relation: String
    ): io.reactivex.Single<SuggestVideoContents>

    /**
     * Gets bundle with relations.
     *
     * @param id Bundle id.
     * @param relation Relation id.
     */
    fun fetchOptionalBundle(
        id: String,
        relation: String
    ): io.reactivex.Single<Optional<ContentBundle>>

    /**
     * Updates content state.
     */
    fun updateContentState(content: Content, read: Boolean): Completable

    /**
     * Saves reasons to block recommendation.
     *
     * @param id Article id.
     * @param feedbacks Reasons to block.
     */
    fun saveFeedback(id: String, feedbacks: List<FeedbackReason>): Completable

    /**
     * Returns total content count in the local database.
     */
    fun observeContentTotal(): io.reactivex.Observable<Int>

    /**
     * Fetches a page of contents. Takes the same page and size arguments as fetchContentPage, but
     * types each item as Content rather than Any.
     */
    fun fetchContentPageAlt(page: Int, size: Int): io.reactivex.Single<List<Content>>

    /**
     * Fetches multi zones for given id.
     */
    fun fetchMultiZones(id: String): io.reactivex.Single<List<MultiZone>>

    /**
     * Monitors read later contents. Each value is a full list of read later contents, not a single
     * item.
     */
    fun observeReadLater(): io.reactivex.Observable<List<ReadLaterContent>>

    /**
     * Monitors a Boolean content flag for given id.
     */
    fun observeContentFlag(id: String): io.reactivex.Observable<Boolean>

    /**
     * Checks read later status. Unlike checkContentExists, it takes no id.
     */
    fun checkReadLater(): io.reactivex.Single<Boolean>

    /**
     * Checks if a content of given id exists.
     */
    fun checkContentExists(id: String): io.reactivex.Single<Boolean>

    /**
     * Clears feedback saved with saveFeedback.
     */
    fun clearFeedback(): Completable

    /**
     * Fetches feedback items for given id. Items are typed Any, so callers must check each item's
     * type before use.
     */
    fun fetchFeedbackObjects(id: String): io.reactivex.Single<List<Any>>

    /**
     * Syncs contents.
     */
    fun syncContent(): Completable

    /**
     * Fetches bundles for given id.
     */
    fun fetchBundleList(id: String): io.reactivex.Single<List<ContentBundle>>

    /**
     * Deletes a content of given id.
     */
    fun deleteContent(id: String): Completable

    /**
     * Monitors contents. Each value is a full list of contents.
     */
    fun observeContentList(): io.reactivex.Observable<List<Content>>

    /**
     * Clears bundles.
     */
    fun clearBundles(): Completable

    /**
     * Fetches feedback reasons for given id, of the same type saveFeedback accepts.
     */
    fun fetchFeedbackReasons(id: String): io.reactivex.Single<List<FeedbackReason>>

    /**
     * Returns total content count as an Int, unlike observeContentCount, which returns a Long.
     */
    fun observeContentCountAlt(): io.reactivex.Observable<Int>

    /**
     * Fetches an optional bundle by id alone, without the relation id that fetchOptionalBundle
     * takes.
     */
    fun fetchOptionalBundleById(id: String): io.reactivex.Single<Optional<ContentBundle>>

    /**
     * Fetches trending contents.
     */
    fun fetchTrending(): io.reactivex.Single<Trending>

    /**
     * Fetches keywords.
     */
    fun fetchKeywords(): io.reactivex.Single<Keywords>

    /**
     * Monitors hidden content ids. As a Set, it holds each id at most once.
     */
    fun observeHiddenIds(): io.reactivex.Observable<Set<String>>
}
