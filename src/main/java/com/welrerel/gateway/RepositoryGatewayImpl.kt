/*
 * Implements ContentService on top of fifteen dagger.Lazy repository providers, so one object
 * gives callers access to user, config, publisher, content, comment, poll, question, spotlight,
 * channel, log, stats, notification-config, widget, badge-count and comment-notification storage.
 * Dagger's Lazy builds each repository on its first get() and returns that same instance
 * afterwards, so a repository is created only once a method that needs it runs. Most methods hand
 * back the repository's Single, Observable or Completable directly. A few compose streams instead:
 * signIn2 waits for its input Single, and getLastSyncTime takes the first value of
 * observeLastSyncTime. The push-history methods at the end share one PushHistoryConfig held by the
 * config repository and change it by read-modify-write under a private lock, so their updates
 * never interleave within one instance.
 */
package com.welrerel.gateway

import com.welrerel.data.ContentTypeResolver
import com.welrerel.app.scheduling.ContentService
import com.welrerel.repository.BadgeCountRepository
import com.welrerel.repository.ChannelRepository
import com.welrerel.repository.CommentNotificationRepository
import com.welrerel.repository.CommentRepository
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.ContentRepository
import com.welrerel.repository.LogRepository
import com.welrerel.repository.NotificationConfigRepository
import com.welrerel.repository.PollRepository
import com.welrerel.repository.PublisherRepository
import com.welrerel.repository.QuestionRepository
import com.welrerel.repository.SpotlightRepository
import com.welrerel.repository.StatsRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.WidgetRepository
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.BookmarkZones
import com.welrerel.repository.model.Channel
import com.welrerel.repository.model.ChannelZone
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.ContentList
import com.welrerel.repository.model.FeedbackReason
import com.welrerel.repository.model.InviteReferrer
import com.welrerel.repository.model.Keywords
import com.welrerel.repository.model.MultiZone
import com.welrerel.repository.model.NotificationNews
import com.welrerel.repository.model.Optional
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollStatus
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.PublisherProfile
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.ReadLaterContent
import com.welrerel.repository.model.RelatedArticle
import com.welrerel.repository.model.RelatedContents
import com.welrerel.repository.model.RelatedVideoContents
import com.welrerel.repository.model.ReportReason
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.SpotlightContent
import com.welrerel.repository.model.SuggestVideoContents
import com.welrerel.repository.model.TagComment
import com.welrerel.repository.model.TopicCommentDetail
import com.welrerel.repository.model.Trending
import com.welrerel.repository.model.User
import com.welrerel.repository.model.UserPoll
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.WidgetConfig
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.ZoneUpdate
import com.welrerel.repository.model.config.Config
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.PushHistoryConfig
import com.welrerel.repository.model.event.DeleteCommentEvent
import com.welrerel.repository.model.event.LikeCommentEvent
import com.welrerel.repository.model.event.SendCommentEvent
import com.welrerel.repository.model.event.VoteAnswerEvent
import com.welrerel.repository.model.event.VotePollEvent
import com.welrerel.repository.model.log.LogNotification
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.message.Message
import com.welrerel.repository.model.notification.ContentNotiConfig
import com.welrerel.repository.model.offline.OfflineStatus
import com.welrerel.repository.model.setting.HomePopupSetting
import com.welrerel.repository.model.setting.InviteFriendSetting
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import java.util.concurrent.Callable

/**
 * Every override passes its arguments unchanged and in the same order to a single repository
 * method, and returns that result as is. No caching, retry, threading or error mapping is added
 * here, so the repository method called, not the override's name, decides the behaviour. No
 * repository instance is kept in a field: each method goes through its constructor parameter with
 * .get() on every call. The type argument, not the parameter name, shows which repository a
 * parameter carries. _ZoneRepositoryLazy carries a PublisherRepository, _SettingRepositoryLazy a
 * ConfigRepository, _QnARepositoryLazy a QuestionRepository, _AppRepository a
 * BadgeCountRepository, _ImpressionRepositoryLazy a StatsRepository, _NotificationRepositoryLazy a
 * NotificationConfigRepository and _LongPollingRepositoryLazy a CommentNotificationRepository.
 */
class RepositoryGatewayImpl(
    private val _AppRepository: dagger.Lazy<BadgeCountRepository>,
    private val _UserRepositoryLazy: dagger.Lazy<UserRepository>,
    private val _SettingRepositoryLazy: dagger.Lazy<ConfigRepository>,
    private val _ZoneRepositoryLazy: dagger.Lazy<PublisherRepository>,
    private val _ContentRepositoryLazy: dagger.Lazy<ContentRepository>,
    private val _PollRepositoryLazy: dagger.Lazy<PollRepository>,
    private val _QnARepositoryLazy: dagger.Lazy<QuestionRepository>,
    private val _SpotlightRepositoryLazy: dagger.Lazy<SpotlightRepository>,
    private val _ChannelRepositoryLazy: dagger.Lazy<ChannelRepository>,
    private val _CommentRepositoryLazy: dagger.Lazy<CommentRepository>,
    private val _LogRepositoryLazy: dagger.Lazy<LogRepository>,
    private val _NotificationRepositoryLazy: dagger.Lazy<NotificationConfigRepository>,
    private val _WidgetRepositoryLazy: dagger.Lazy<WidgetRepository>,
    private val _ImpressionRepositoryLazy: dagger.Lazy<StatsRepository>,
    private val _LongPollingRepositoryLazy: dagger.Lazy<CommentNotificationRepository>
) : ContentService {

    /**
     * Optional lets this stream carry an absent user, because RxJava 2 Observables cannot emit
     * null.
     */
    override fun observeCurrentUser(): io.reactivex.Observable<Optional<User>> {
        return _UserRepositoryLazy.get().observeUser()
    }

    /**
     * Nothing reaches the user repository until dataObservable emits. The repository is fetched
     * inside flatMap, so get() and signIn run on whichever thread delivers the SignInData. If
     * dataObservable fails, signIn is never called and that error is what the returned Single
     * emits.
     */
    override fun signIn2(dataObservable: Single<SignInData>): Single<Optional<User>> {
        return dataObservable.flatMap { data -> _UserRepositoryLazy.get().signIn(data) }
    }

    /**
     * The flag goes to UserRepository.setUserFlag unchanged; no other repository is touched.
     */
    override fun saveNotificationEnabled(isEnable: Boolean): io.reactivex.Completable {
        return _UserRepositoryLazy.get().setUserFlag(isEnable)
    }

    /**
     * Only UserRepository.clearUserData runs here. The content repository's caches are cleared
     * separately by clearAllCaches and clearUserData further down.
     */
    override fun clearCache(): io.reactivex.Completable {
        return _UserRepositoryLazy.get().clearUserData()
    }

    override fun resetSettings(): io.reactivex.Completable {
        return _UserRepositoryLazy.get().resetUser()
    }

    /**
     * publisherId and notificationStatus go to updateUserLevel in that order. notificationStatus
     * is not range-checked here, so any Int reaches the repository.
     */
    override fun updateNotificationStatus(publisherId: Long, notificationStatus: Int): io.reactivex.Completable {
        return _UserRepositoryLazy.get().updateUserLevel(publisherId, notificationStatus)
    }

    /**
     * Ending the session here means only UserRepository.syncUser. Nothing is cleared on the
     * publisher, content or notification repositories by this call.
     */
    override fun logoutSession(): io.reactivex.Completable {
        return _UserRepositoryLazy.get().syncUser()
    }

    override fun observeLoginState(): io.reactivex.Observable<Boolean> {
        return _UserRepositoryLazy.get().observeSignedIn()
    }

    /**
     * Goes to UserRepository.clearSession; the poll repository is not involved.
     */
    override fun resetPollVotes(): io.reactivex.Completable {
        return _UserRepositoryLazy.get().clearSession()
    }

    /**
     * Goes to UserRepository.clearInvites; the publisher repository that holds zones is not
     * involved.
     */
    override fun clearFollowedZones(): io.reactivex.Completable {
        return _UserRepositoryLazy.get().clearInvites()
    }

    override fun isLoggedIn(): Single<Boolean> {
        return _UserRepositoryLazy.get().isSignedIn()
    }

    /**
     * The Long id is passed to UserRepository.deleteUser.
     */
    override fun markNotificationRead(id: Long): io.reactivex.Completable {
        return _UserRepositoryLazy.get().deleteUser(id)
    }

    /**
     * reset is passed straight to fetchSetting. updateInAppNotiEnabled calls the same method with
     * false after its save.
     */
    override fun getSetting(reset: Boolean): Single<Setting> {
        return _SettingRepositoryLazy.get().fetchSetting(reset)
    }

    override fun getThemes(withLocal: Boolean): Single<Themes> {
        return _SettingRepositoryLazy.get().fetchThemes(withLocal)
    }

    /**
     * The class token picks the Config subtype, and the stream is typed by it. pushHistory reads
     * PushHistoryConfig this way.
     */
    override fun <T : Config> observeConfig(clazz: Class<T>): io.reactivex.Observable<T> {
        return _SettingRepositoryLazy.get().observeConfig(clazz)
    }

    /**
     * Any Config subtype is accepted. updatePushHistory writes its updated PushHistoryConfig
     * through the same repository method.
     */
    override fun <T : Config> saveConfig(config: T): io.reactivex.Completable {
        return _SettingRepositoryLazy.get().saveConfig(config)
    }

    override fun observeBookmarkZones(): io.reactivex.Observable<BookmarkZones> {
        return _ZoneRepositoryLazy.get().observeBookmarkZones()
    }

    override fun getZoneList(): Single<List<Zone>> {
        return _ZoneRepositoryLazy.get().fetchZones()
    }

    override fun saveZones(zones: List<Zone>): io.reactivex.Completable {
        return _ZoneRepositoryLazy.get().saveZones(zones)
    }

    /**
     * Goes to PublisherRepository.clearPublishers.
     */
    override fun clearPendingEvents(): io.reactivex.Completable {
        return _ZoneRepositoryLazy.get().clearPublishers()
    }

    override fun observeZones(): io.reactivex.Observable<List<Zone>> {
        return _ZoneRepositoryLazy.get().observeZones()
    }

    /**
     * The list is handed to PublisherRepository.deleteZones. saveZones above is the method that
     * reaches saveZones.
     */
    override fun updateZones(zones: List<Zone>): io.reactivex.Completable {
        return _ZoneRepositoryLazy.get().deleteZones(zones)
    }

    override fun observeAllPublishers(): io.reactivex.Observable<List<Publisher>> {
        return _ZoneRepositoryLazy.get().observePublishers()
    }

    override fun saveFollowedPublishers(publishers: List<Publisher>): io.reactivex.Completable {
        return _ZoneRepositoryLazy.get().savePublisherList(publishers)
    }

    override fun getAllPublishers(): Single<List<Publisher>> {
        return _ZoneRepositoryLazy.get().fetchPublishers()
    }

    /**
     * The five arguments reach fetchContentWithRecommendations in this order. In the result, the
     * first list holds Content and the second is typed Any, so callers must check the type of each
     * item before using it.
     */
    override fun getContentsWithAds(
        zoneId: String,
        page: Int,
        pageSize: Int,
        source: String,
        withImageAdType: Boolean
    ): Single<Pair<List<Content>, List<Any>>> {
        return _ContentRepositoryLazy.get()
            .fetchContentWithRecommendations(zoneId, page, pageSize, source, withImageAdType)
    }

    /**
     * Items come back as Any, so each element must be type-checked by the caller.
     */
    override fun getHomeFeed(page: Int, pageSize: Int): Single<List<Any>> {
        return _ContentRepositoryLazy.get().fetchContentPage(page, pageSize)
    }

    /**
     * Emits ContentRepository.observeContentCount values. getLastSyncTime derives its single value
     * from this stream.
     */
    override fun observeLastSyncTime(): io.reactivex.Observable<Long> {
        return _ContentRepositoryLazy.get().observeContentCount()
    }

    override fun getContentBundle(contentId: String): Single<ContentBundle> {
        return _ContentRepositoryLazy.get().fetchContentBundle(contentId)
    }

    override fun getRelatedContentsOf(contentId: String): Single<RelatedContents> {
        return _ContentRepositoryLazy.get().fetchRelatedList(contentId)
    }

    override fun getRelatedContents(
        relatedArticle: RelatedArticle,
        source: String
    ): Single<Optional<List<Content>>> {
        return _ContentRepositoryLazy.get().fetchRelatedContents(relatedArticle, source)
    }

    override fun getChannels(zoneId: String, fetchSize: Int): Single<List<Channel>> {
        return _ChannelRepositoryLazy.get().fetchChannels(zoneId, fetchSize)
    }

    override fun getChannelZones(): Single<List<ChannelZone>> {
        return _ChannelRepositoryLazy.get().fetchChannelZones()
    }

    /**
     * Goes to fetchContentList, which is separate from fetchContentPage used by getHomeFeed and
     * from fetchContentPageAlt used by getBookmarks.
     */
    override fun getContentsPage(page: Int, pageSize: Int): Single<List<Content>> {
        return _ContentRepositoryLazy.get().fetchContentList(page, pageSize)
    }

    /**
     * content and isBookmarked go to ContentRepository.saveContent as given.
     */
    override fun setContentBookmarked(content: Content, isBookmarked: Boolean): io.reactivex.Completable {
        return _ContentRepositoryLazy.get().saveContent(content, isBookmarked)
    }

    override fun clearAllCaches(): io.reactivex.Completable {
        return _ContentRepositoryLazy.get().clearContentCache()
    }

    /**
     * Streams observeContentTotal. observeBadgeCount uses the separate observeContentCountAlt.
     */
    override fun observeNotificationCount(): io.reactivex.Observable<Int> {
        return _ContentRepositoryLazy.get().observeContentTotal()
    }

    override fun observeFollowState(contentId: String): io.reactivex.Observable<Boolean> {
        return _ContentRepositoryLazy.get().observeContentFlag(contentId)
    }

    /**
     * The id is checked with ContentRepository.checkContentExists; the publisher repository is not
     * consulted.
     */
    override fun isPublisherFollowed(contentId: String): Single<Boolean> {
        return _ContentRepositoryLazy.get().checkContentExists(contentId)
    }

    override fun observeReadLater(): io.reactivex.Observable<List<ReadLaterContent>> {
        return _ContentRepositoryLazy.get().observeReadLater()
    }

    /**
     * The Boolean the repository's checkContentLiked emits is returned as is.
     */
    override fun toggleContentLike(content: Content, liked: Boolean): Single<Boolean> {
        return _ContentRepositoryLazy.get().checkContentLiked(content, liked)
    }

    /**
     * Answered by ContentRepository.checkReadLater.
     */
    override fun isSyncing(): Single<Boolean> {
        return _ContentRepositoryLazy.get().checkReadLater()
    }

    override fun setNotificationSound(enabled: Boolean): io.reactivex.Completable {
        return _ContentRepositoryLazy.get().setContentFlag(enabled)
    }

    /**
     * feedPageSize is passed as the page size to fetchContentPageAlt.
     */
    override fun getBookmarks(page: Int, feedPageSize: Int): Single<List<Content>> {
        return _ContentRepositoryLazy.get().fetchContentPageAlt(page, feedPageSize)
    }

    /**
     * Only ContentRepository.syncContent runs here. The user repository's clearUserData is reached
     * through clearCache instead.
     */
    override fun clearUserData(): io.reactivex.Completable {
        return _ContentRepositoryLazy.get().syncContent()
    }

    /**
     * getReadContents returns this same observeContentList stream.
     */
    override fun observeContents(): io.reactivex.Observable<List<Content>> {
        return _ContentRepositoryLazy.get().observeContentList()
    }

    /**
     * content and isKept go to updateContentState, which is separate from saveContent used by
     * setContentBookmarked.
     */
    override fun setContentSaved(content: Content, isKept: Boolean): io.reactivex.Completable {
        return _ContentRepositoryLazy.get().updateContentState(content, isKept)
    }

    /**
     * Goes to ContentRepository.clearBundles.
     */
    override fun clearBookmarks(): io.reactivex.Completable {
        return _ContentRepositoryLazy.get().clearBundles()
    }

    override fun observeBadgeCount(): io.reactivex.Observable<Int> {
        return _ContentRepositoryLazy.get().observeContentCountAlt()
    }

    override fun getVideoContent(contentId: String, source: String): Single<VideoContent> {
        return _ContentRepositoryLazy.get().fetchVideoContent(contentId, source)
    }

    override fun getVideoContents(
        zoneId: String,
        page: Int,
        pageSize: Int,
        source: String
    ): Single<List<VideoContent>> {
        return _ContentRepositoryLazy.get().fetchVideoContents(zoneId, page, pageSize, source)
    }

    /**
     * postId and iconId keep their order when passed to fetchRelatedVideos, so swapping them at a
     * call site would go unnoticed because both are Int.
     */
    override fun getRelatedVideos(
        contentId: String,
        postId: Int,
        iconId: Int,
        source: String
    ): Single<RelatedVideoContents> {
        return _ContentRepositoryLazy.get()
            .fetchRelatedVideos(contentId, postId, iconId, source)
    }

    override fun getSuggestedVideos(
        contentId: String,
        postId: Int,
        source: String
    ): Single<SuggestVideoContents> {
        return _ContentRepositoryLazy.get().fetchSuggestedVideos(contentId, postId, source)
    }

    override fun getComment(commentId: String): Single<Comment> {
        return _CommentRepositoryLazy.get().fetchComment(commentId)
    }

    /**
     * Paged through fetchRepliesPage, with contentType forwarded last.
     */
    override fun getComments(
        contentId: String,
        page: Int,
        pageSize: Int,
        contentType: ContentTypeResolver.ContentType
    ): Single<List<Comment>> {
        return _CommentRepositoryLazy.get().fetchRepliesPage(contentId, page, pageSize, contentType)
    }

    override fun getTagComments(
        contentId: String,
        repliedCommentId: String,
        page: Int,
        fetchSize: Int,
        contentType: ContentTypeResolver.ContentType
    ): Single<List<Comment>> {
        return _CommentRepositoryLazy.get()
            .fetchTagComments(contentId, repliedCommentId, page, fetchSize, contentType)
    }

    /**
     * The six arguments reach fetchCommentsPage in this order. objectType is an Int and is not
     * checked here.
     */
    override fun getCommentsPage(
        objectType: Int,
        objectId: String,
        repliedCommentId: String,
        page: Int,
        pageSize: Int,
        contentType: ContentTypeResolver.ContentType
    ): Single<List<Comment>> {
        return _CommentRepositoryLazy.get()
            .fetchCommentsPage(objectType, objectId, repliedCommentId, page, pageSize, contentType)
    }

    override fun getUserComments(page: Int, pageSize: Int): Single<List<Comment>> {
        return _CommentRepositoryLazy.get().fetchComments(page, pageSize)
    }

    override fun getCommentsBySort(
        contentId: String,
        contentType: ContentTypeResolver.ContentType
    ): Single<List<Comment>> {
        return _CommentRepositoryLazy.get().fetchCommentsOf(contentId, contentType)
    }

    override fun getTagComment(
        contentId: String,
        tagCommentId: String,
        page: Int,
        fetchSize: Int
    ): Single<TagComment> {
        return _CommentRepositoryLazy.get().fetchTagComment(contentId, tagCommentId, page, fetchSize)
    }

    /**
     * feedbackId may be null and is passed on as null.
     */
    override fun getTopicCommentDetail(
        zone: String,
        topicId: Int,
        feedbackId: String?
    ): Single<TopicCommentDetail> {
        return _CommentRepositoryLazy.get().fetchCommentDetail(zone, topicId, feedbackId)
    }

    /**
     * content, text and text2 may be null and are forwarded as given. The String emitted comes
     * from CommentRepository.postComment.
     */
    override fun postComment(
        contentId: String,
        content: String?,
        message: String,
        contentType: ContentTypeResolver.ContentType,
        text: String?,
        text2: String?
    ): Single<String> {
        return _CommentRepositoryLazy.get()
            .postComment(contentId, content, message, contentType, text, text2)
    }

    /**
     * The seven arguments reach CommentRepository.postReply in this order, including the nullable
     * postId, type and feedbackId.
     */
    override fun submitFeedback(
        contentId: String,
        postId: String?,
        message: String,
        type: String?,
        feedbackId: String?,
        position: Int,
        objectId: String
    ): Single<String> {
        return _CommentRepositoryLazy.get()
            .postReply(contentId, postId, message, type, feedbackId, position, objectId)
    }

    override fun observeSendCommentEvents(): io.reactivex.Observable<SendCommentEvent> {
        return _CommentRepositoryLazy.get().observeSendEvents()
    }

    /**
     * Goes to setCommentLiked with isEnable as the liked flag. likeComment below makes the same
     * call with the flag fixed to true.
     */
    override fun setSettingEnabled(commentId: String, isEnable: Boolean): io.reactivex.Completable {
        return _CommentRepositoryLazy.get().setCommentLiked(commentId, isEnable)
    }

    override fun observeLikeCommentEvents(): io.reactivex.Observable<LikeCommentEvent> {
        return _CommentRepositoryLazy.get().observeLikeEvents()
    }

    /**
     * Same repository call as editComment: both go to CommentRepository.sendComment with arguments
     * in the same positions.
     */
    override fun sendComment(
        contentId: String,
        commentId: String,
        text: String?,
        contentType: ContentTypeResolver.ContentType
    ): io.reactivex.Completable {
        return _CommentRepositoryLazy.get().sendComment(contentId, commentId, text, contentType)
    }

    /**
     * content fills the nullable text slot of sendComment, so an edit is sent the same way as a
     * new comment with non-null text.
     */
    override fun editComment(
        contentId: String,
        commentId: String,
        content: String,
        contentType: ContentTypeResolver.ContentType
    ): io.reactivex.Completable {
        return _CommentRepositoryLazy.get().sendComment(contentId, commentId, content, contentType)
    }

    override fun observeDeleteCommentEvents(): io.reactivex.Observable<DeleteCommentEvent> {
        return _CommentRepositoryLazy.get().observeDeleteEvents()
    }

    override fun getTrending(): Single<Trending> {
        return _ContentRepositoryLazy.get().fetchTrending()
    }

    override fun getKeywords(): Single<Keywords> {
        return _ContentRepositoryLazy.get().fetchKeywords()
    }

    /**
     * Goes to fetchFeedbackObjects; the Any items need a type check by the caller.
     */
    override fun getZoneFeed(zoneId: String): Single<List<Any>> {
        return _ContentRepositoryLazy.get().fetchFeedbackObjects(zoneId)
    }

    override fun getZoneUpdate(timestamp: Long): Single<ZoneUpdate> {
        return _ContentRepositoryLazy.get().fetchZoneUpdate(timestamp)
    }

    override fun logNotificationEvent(
        id: String,
        status: LogNotification.Status,
        source: LogNotification.Source
    ): io.reactivex.Completable {
        return _LogRepositoryLazy.get().logNotification(id, status, source)
    }

    /**
     * Goes to LogRepository.logLayout. logContent further down makes the same call with the same
     * argument order.
     */
    override fun saveLayoutConfig(
        id: String,
        source: String,
        modeType: LayoutConfig,
        page: Int?,
        unitIndex: Int?
    ): io.reactivex.Completable {
        return _LogRepositoryLazy.get().logLayout(id, source, modeType, page, unitIndex)
    }

    /**
     * The eight arguments reach LogRepository.logVideo in this order. startTime and endTime are
     * passed without checking that endTime is not earlier.
     */
    override fun logVideoEvent(
        id: String,
        source: String,
        startTime: Long,
        endTime: Long,
        method: LogVideo.Method,
        screen: LogVideo.Screen,
        position: Int?,
        unitIndex: Int?
    ): io.reactivex.Completable {
        return _LogRepositoryLazy.get()
            .logVideo(id, source, startTime, endTime, method, screen, position, unitIndex)
    }

    /**
     * Goes to LogRepository.logTextEvent with id, zaChannel and zone in that order.
     */
    override fun saveZoneTitle(id: String, zaChannel: String, zone: String): io.reactivex.Completable {
        return _LogRepositoryLazy.get().logTextEvent(id, zaChannel, zone)
    }

    /**
     * Goes to logEventRange. updateZoneOrder below sends the same four arguments to deleteLogRange
     * instead.
     */
    override fun saveZoneOrder(
        id: String,
        source: String,
        oldPosition: Int?,
        newPosition: Int?
    ): io.reactivex.Completable {
        return _LogRepositoryLazy.get().logEventRange(id, source, oldPosition, newPosition)
    }

    override fun updateZoneOrder(
        id: String,
        source: String,
        oldPosition: Int?,
        newPosition: Int?
    ): io.reactivex.Completable {
        return _LogRepositoryLazy.get().deleteLogRange(id, source, oldPosition, newPosition)
    }

    /**
     * Goes to LogRepository.clearLogs.
     */
    override fun clearSearchHistory(): io.reactivex.Completable {
        return _LogRepositoryLazy.get().clearLogs()
    }

    /**
     * Goes to StatsRepository.saveStatsRange. The nullable position and stats are forwarded as
     * null when absent.
     */
    override fun saveZoneOrderIndex(
        id: String,
        source: String,
        position: Int?,
        stats: Int?
    ): io.reactivex.Completable {
        return _ImpressionRepositoryLazy.get()
            .saveStatsRange(id, source, position, stats)
    }

    /**
     * Goes to StatsRepository.deleteStatsRange, with impressions in the fourth slot.
     */
    override fun updateZoneVisibility(
        id: String,
        source: String,
        position: Int?,
        impressions: Int?
    ): io.reactivex.Completable {
        return _ImpressionRepositoryLazy.get()
            .deleteStatsRange(id, source, position, impressions)
    }

    /**
     * isVisible and isNotification are nullable Ints, not Booleans, and go to updateStatsRange
     * unchanged.
     */
    override fun updateZoneSettings(
        id: String,
        source: String,
        isVisible: Int?,
        isNotification: Int?
    ): io.reactivex.Completable {
        return _ImpressionRepositoryLazy.get()
            .updateStatsRange(id, source, isVisible, isNotification)
    }

    /**
     * Goes to StatsRepository.clearStatsRange; the three other range methods above take arguments
     * in the same positions.
     */
    override fun updateZoneOrderIndex(
        id: String,
        source: String,
        oldPosition: Int?,
        newPosition: Int?
    ): io.reactivex.Completable {
        return _ImpressionRepositoryLazy.get()
            .clearStatsRange(id, source, oldPosition, newPosition)
    }

    /**
     * Goes to StatsRepository.deleteStats.
     */
    override fun unfollowTopic(id: String): io.reactivex.Completable {
        return _ImpressionRepositoryLazy.get().deleteStats(id)
    }

    /**
     * newCount is stored through saveStatsCount as an absolute value, not added to an existing
     * count.
     */
    override fun updateAllComments(id: String, source: String, newCount: Int): io.reactivex.Completable {
        return _ImpressionRepositoryLazy.get().saveStatsCount(id, source, newCount)
    }

    /**
     * No repository is involved. Single.fromCallable runs the callable again on each subscription,
     * on the subscribing thread unless subscribeOn is applied. An exception it throws becomes
     * onError, and in RxJava 2 a null return value also becomes an error.
     */
    override fun <T> executeAsync(callable: Callable<T>): Single<T> {
        return Single.fromCallable(callable)
    }

    /**
     * Answered by NotificationConfigRepository.isNotificationEnabled for this id.
     */
    override fun isTopicFollowed(id: String): Single<Boolean> {
        return _NotificationRepositoryLazy.get().isNotificationEnabled(id)
    }

    /**
     * Goes to NotificationConfigRepository.deleteNotificationConfig.
     */
    override fun followZone(id: String): io.reactivex.Completable {
        return _NotificationRepositoryLazy.get().deleteNotificationConfig(id)
    }

    /**
     * Goes to NotificationConfigRepository.enableNotification.
     */
    override fun unsubscribeTopic(id: String): io.reactivex.Completable {
        return _NotificationRepositoryLazy.get().enableNotification(id)
    }

    override fun saveNotiConfigs(list: List<ContentNotiConfig>): io.reactivex.Completable {
        return _NotificationRepositoryLazy.get().saveNotificationConfigs(list)
    }

    override fun getContentNotiConfigs(): Single<List<ContentNotiConfig>> {
        return _NotificationRepositoryLazy.get().fetchNotificationConfigs()
    }

    /**
     * Streams PublisherRepository.observePublisherCount.
     */
    override fun observeUnreadCount(): io.reactivex.Observable<Int> {
        return _ZoneRepositoryLazy.get().observePublisherCount()
    }

    override fun observeOfflineStatus(): io.reactivex.Observable<OfflineStatus> {
        return _ZoneRepositoryLazy.get().observeOfflineStatus()
    }

    override fun isZoneFollowed(zoneId: String): Single<Boolean> {
        return _ZoneRepositoryLazy.get().isPublisherFollowed(zoneId)
    }

    /**
     * Goes to PublisherRepository.unfollowPublisher with the zone id.
     */
    override fun markAsRead(zoneId: String): io.reactivex.Completable {
        return _ZoneRepositoryLazy.get().unfollowPublisher(zoneId)
    }

    /**
     * Lookup by zone and content id. findContentBundleById further down looks up by content id
     * alone through a separate repository method.
     */
    override fun findContentBundle(zoneId: String, contentId: String): Single<Optional<ContentBundle>> {
        return _ContentRepositoryLazy.get().fetchOptionalBundle(zoneId, contentId)
    }

    override fun searchContentBundles(zoneId: String): Single<List<ContentBundle>> {
        return _ContentRepositoryLazy.get().fetchBundleList(zoneId)
    }

    /**
     * Optional carries a widget id with no stored config.
     */
    override fun getWidgetConfig(widgetId: Int): Single<Optional<WidgetConfig>> {
        return _WidgetRepositoryLazy.get().fetchWidgetConfig(widgetId)
    }

    override fun saveWidgetConfig(widgetId: Int, config: WidgetConfig): io.reactivex.Completable {
        return _WidgetRepositoryLazy.get().saveWidgetConfig(widgetId, config)
    }

    override fun getContentList(widgetId: Int): Single<Optional<ContentList>> {
        return _WidgetRepositoryLazy.get().fetchWidgetContents(widgetId)
    }

    override fun saveContentList(widgetId: Int, contents: ContentList): io.reactivex.Completable {
        return _WidgetRepositoryLazy.get().saveWidgetContents(widgetId, contents)
    }

    override fun removeWidgetConfig(widgetId: Int): io.reactivex.Completable {
        return _WidgetRepositoryLazy.get().deleteWidget(widgetId)
    }

    /**
     * postType and unitIndex go to WidgetRepository.saveWidgetPosition.
     */
    override fun updateCommentStatus(postType: Int, unitIndex: Int): io.reactivex.Completable {
        return _WidgetRepositoryLazy.get().saveWidgetPosition(postType, unitIndex)
    }

    override fun getMultiZones(zones: String): Single<List<MultiZone>> {
        return _ContentRepositoryLazy.get().fetchMultiZones(zones)
    }

    /**
     * Goes to ContentRepository.clearFeedback.
     */
    override fun resetUserState(): io.reactivex.Completable {
        return _ContentRepositoryLazy.get().clearFeedback()
    }

    /**
     * The three-argument submitReport overload, chosen when isAiContent is given, goes to
     * reportContentWithOptions. The two-argument overload below goes to reportBundle.
     */
    override fun submitReport(
        contentId: String,
        reason: List<ReportReason>,
        isAiContent: Boolean
    ): io.reactivex.Completable {
        return _ContentRepositoryLazy.get()
            .reportContentWithOptions(contentId, reason, isAiContent)
    }

    /**
     * Goes to ContentRepository.reportContent, which is separate from both submitReport targets.
     */
    override fun reportComment(contentId: String, reason: List<ReportReason>): io.reactivex.Completable {
        return _ContentRepositoryLazy.get().reportContent(contentId, reason)
    }

    override fun submitReport(contentId: String, reason: List<ReportReason>): io.reactivex.Completable {
        return _ContentRepositoryLazy.get().reportBundle(contentId, reason)
    }

    override fun getFeedbackReasons(contentId: String): Single<List<FeedbackReason>> {
        return _ContentRepositoryLazy.get().fetchFeedbackReasons(contentId)
    }

    override fun sendFeedback(contentId: String, reason: List<FeedbackReason>): io.reactivex.Completable {
        return _ContentRepositoryLazy.get().saveFeedback(contentId, reason)
    }

    /**
     * Streams observeHiddenIds; as a Set, it holds each id at most once.
     */
    override fun observeReadContentIds(): io.reactivex.Observable<Set<String>> {
        return _ContentRepositoryLazy.get().observeHiddenIds()
    }

    override fun getHomePopupSetting(): Single<Optional<HomePopupSetting>> {
        return _UserRepositoryLazy.get().fetchHomePopup()
    }

    override fun saveHomePopupSetting(homePopupSetting: HomePopupSetting): io.reactivex.Completable {
        return _UserRepositoryLazy.get().saveHomePopup(homePopupSetting)
    }

    /**
     * Empty Optional when fetchInviteLink yields no link for this user and setting.
     */
    override fun getInviteCode(
        user: User,
        inviteFriendSetting: InviteFriendSetting
    ): Single<Optional<String>> {
        return _UserRepositoryLazy.get().fetchInviteLink(user, inviteFriendSetting)
    }

    /**
     * inviteLink is passed third, after user and inviteFriendSetting, to sendInvite.
     */
    override fun saveInviteFriendSetting(
        user: User,
        inviteFriendSetting: InviteFriendSetting,
        inviteLink: String
    ): io.reactivex.Completable {
        return _UserRepositoryLazy.get().sendInvite(user, inviteFriendSetting, inviteLink)
    }

    override fun getInviteReferrer(): Single<Optional<InviteReferrer>> {
        return _UserRepositoryLazy.get().fetchInviteReferrer()
    }

    override fun saveInviteReferrer(referrer: InviteReferrer): io.reactivex.Completable {
        return _UserRepositoryLazy.get().saveInviteReferrer(referrer)
    }

    /**
     * Goes to UserRepository.fetchUserCount for this session.
     */
    override fun getPollAnswerCount(session: String): Single<Int> {
        return _UserRepositoryLazy.get().fetchUserCount(session)
    }

    /**
     * session and referrerID go to fetchUserCountPair in that order.
     */
    override fun getVoteCount(session: String, referrerID: String): Single<Int> {
        return _UserRepositoryLazy.get().fetchUserCountPair(session, referrerID)
    }

    override fun observeFollowingPublishers(): io.reactivex.Observable<List<Publisher>> {
        return _ZoneRepositoryLazy.get().observePublisherList()
    }

    override fun getFollowingPublishers(): Single<List<Publisher>> {
        return _ZoneRepositoryLazy.get().fetchFollowedPublishers()
    }

    /**
     * The three arguments reach PublisherRepository.updatePublisher in this order, so one call
     * both sets the follow state and records source.
     */
    override fun setPublisherFollowed(
        publisher: Publisher,
        isFollowed: Boolean,
        source: String
    ): io.reactivex.Completable {
        return _ZoneRepositoryLazy.get().updatePublisher(publisher, isFollowed, source)
    }

    /**
     * The Int list is handed to reorderPublishers in the order given. Its order is the order being
     * saved.
     */
    override fun setZoneIdOrder(publishers: List<Int>): io.reactivex.Completable {
        return _ZoneRepositoryLazy.get().reorderPublishers(publishers)
    }

    override fun getSuggestedPublishers(): Single<List<Publisher>> {
        return _ZoneRepositoryLazy.get().fetchPublisherList()
    }

    override fun getZones(): Single<List<Zone>> {
        return _ZoneRepositoryLazy.get().fetchZoneList()
    }

    override fun getPublisherProfile(publisherId: Int): Single<PublisherProfile> {
        return _ZoneRepositoryLazy.get().fetchPublisherProfile(publisherId)
    }

    override fun getPolls(pollZoneId: String, page: Int, pageSize: Int): Single<List<Poll>> {
        return _PollRepositoryLazy.get().fetchPolls(pollZoneId, page, pageSize)
    }

    override fun getUserPoll(page: Int, pageSize: Int): Single<UserPoll> {
        return _PollRepositoryLazy.get().fetchUserPoll(page, pageSize)
    }

    override fun getPollStatuses(pollIds: String): Single<List<PollStatus>> {
        return _PollRepositoryLazy.get().fetchPollStatus(pollIds)
    }

    override fun getPoll(pollId: String): Single<Poll> {
        return _PollRepositoryLazy.get().fetchPoll(pollId)
    }

    /**
     * The Boolean parameter named boolean is forwarded third to PollRepository.votePoll.
     */
    override fun sendReport(
        pollId: String,
        optionId: String,
        boolean: Boolean,
        source: String
    ): io.reactivex.Completable {
        return _PollRepositoryLazy.get().votePoll(pollId, optionId, boolean, source)
    }

    override fun observeVotePollEvents(): io.reactivex.Observable<VotePollEvent> {
        return _PollRepositoryLazy.get().observeVoteEvents()
    }

    override fun getSpotlightContents(
        page: Int,
        pageSize: Int,
        source: String
    ): Single<List<SpotlightContent>> {
        // Paged with a source argument. getSpotlight below takes only a page and goes to
        // fetchSpotlights.
        return _SpotlightRepositoryLazy.get().fetchSpotlightsPage(page, pageSize, source)
    }

    override fun getSpotlight(page: Int): Single<List<SpotlightContent>> {
        return _SpotlightRepositoryLazy.get().fetchSpotlights(page)
    }

    /**
     * Goes to SpotlightRepository.deleteSpotlight.
     */
    override fun deleteNotification(id: Long): io.reactivex.Completable {
        return _SpotlightRepositoryLazy.get().deleteSpotlight(id)
    }

    /**
     * Returns the Long emitted by SpotlightRepository.fetchSpotlightCount.
     */
    override fun getLastUpdateTime(): Single<Long> {
        return _SpotlightRepositoryLazy.get().fetchSpotlightCount()
    }

    /**
     * page is passed to SpotlightRepository.markSpotlight.
     */
    override fun removeContentList(page: Int): io.reactivex.Completable {
        return _SpotlightRepositoryLazy.get().markSpotlight(page)
    }

    /**
     * Although the repository method is named observe, the result is a Single, so one value is
     * delivered.
     */
    override fun getUnreadCount(): Single<Int> {
        return _SpotlightRepositoryLazy.get().observeSpotlightCount()
    }

    /**
     * Read from the stats repository's fetchStatKeys, not from the content repository.
     */
    override fun getReadContentIds(): Single<List<String>> {
        return _ImpressionRepositoryLazy.get().fetchStatKeys()
    }

    /**
     * Goes to removeSpotlight, which is separate from deleteSpotlight used by deleteNotification.
     */
    override fun deleteSavedItem(id: Long): io.reactivex.Completable {
        return _SpotlightRepositoryLazy.get().removeSpotlight(id)
    }

    override fun clearNotifications(): io.reactivex.Completable {
        return _NotificationRepositoryLazy.get().clearNotificationConfigs()
    }

    /**
     * Goes to NotificationConfigRepository.syncNotificationConfigs.
     */
    override fun markNotificationEvent(): io.reactivex.Completable {
        return _NotificationRepositoryLazy.get().syncNotificationConfigs()
    }

    /**
     * offset and limit are forwarded as given. The page-based question methods below take page and
     * pageSize instead.
     */
    override fun getQuestions(zoneId: String, offset: Int, limit: Int): Single<List<Question>> {
        return _QnARepositoryLazy.get().fetchQuestions(zoneId, offset, limit)
    }

    override fun getQuestionReplies(
        questionId: String,
        offset: Int,
        limit: Int
    ): Single<List<Question>> {
        return _QnARepositoryLazy.get().fetchQuestionsPage(questionId, offset, limit)
    }

    override fun getQuestion(questionId: String): Single<Question> {
        return _QnARepositoryLazy.get().fetchQuestion(questionId)
    }

    /**
     * Goes to QuestionRepository.deleteQuestion.
     */
    override fun removeFollowedZone(questionId: String): io.reactivex.Completable {
        return _QnARepositoryLazy.get().deleteQuestion(questionId)
    }

    /**
     * Answered by QuestionRepository.fetchQuestionIds.
     */
    override fun getSearchHistory(): Single<List<String>> {
        return _QnARepositoryLazy.get().fetchQuestionIds()
    }

    override fun getAnswers(questionId: String, page: Int, pageSize: Int): Single<List<Answer>> {
        return _QnARepositoryLazy.get().fetchAnswersPage(questionId, page, pageSize)
    }

    override fun getAnswer(answerId: String): Single<Answer> {
        return _QnARepositoryLazy.get().fetchAnswer(answerId)
    }

    /**
     * The List overload of getCountMap goes to the question repository. The String overload
     * further down goes to the stats repository.
     */
    override fun getCountMap(answerIds: List<String>): Single<Map<String, Int>> {
        return _QnARepositoryLazy.get().fetchAnswerCounts(answerIds)
    }

    override fun getVoteAnswers(page: Int, pageSize: Int): Single<List<Answer>> {
        return _QnARepositoryLazy.get().fetchAnswers(page, pageSize)
    }

    /**
     * Goes to QuestionRepository.voteAnswer with answerId and position.
     */
    override fun setPollOption(answerId: String, position: Int): io.reactivex.Completable {
        return _QnARepositoryLazy.get().voteAnswer(answerId, position)
    }

    override fun observeVoteAnswerEvents(): io.reactivex.Observable<VoteAnswerEvent> {
        return _QnARepositoryLazy.get().observeAnswerVotes()
    }

    override fun observeAnswerCreatedEvents(): io.reactivex.Observable<String> {
        return _QnARepositoryLazy.get().observeAnswerCreated()
    }

    /**
     * Emits whatever String fetchQuestionText builds from questionId and body.
     */
    override fun getShareUrl(questionId: String, body: String): Single<String> {
        return _QnARepositoryLazy.get().fetchQuestionText(questionId, body)
    }

    /**
     * Goes to the user repository's updateUserField, not to the question repository.
     */
    override fun updateAnswerCount(session: String, count: Int): io.reactivex.Completable {
        return _UserRepositoryLazy.get().updateUserField(session, count)
    }

    override fun getFollowedZoneIds(): Single<List<String>> {
        return _NotificationRepositoryLazy.get().fetchNotificationTopics()
    }

    /**
     * Not an override, so it is reachable only through the RepositoryGatewayImpl type and not
     * through ContentService. It goes to disableNotification.
     */
    fun unlikeContent(contentId: String): io.reactivex.Completable {
        return _NotificationRepositoryLazy.get().disableNotification(contentId)
    }

    override fun getCommentCount(): Single<Int> {
        return _NotificationRepositoryLazy.get().observeUnreadNotifications()
    }

    override fun logoutUser(): io.reactivex.Completable {
        return _NotificationRepositoryLazy.get().resetNotifications()
    }

    override fun getNotificationCount(): Single<Int> {
        return _NotificationRepositoryLazy.get().observeNotificationBadge()
    }

    /**
     * configSize is passed to NotificationConfigRepository.setNotificationType.
     */
    override fun deleteComments(configSize: Int): io.reactivex.Completable {
        return _NotificationRepositoryLazy.get().setNotificationType(configSize)
    }

    /**
     * Goes to BadgeCountRepository.saveUnreadCount with publisherId.
     */
    override fun hideContent(publisherId: Int): io.reactivex.Completable {
        return _AppRepository.get().saveUnreadCount(publisherId)
    }

    override fun getBadgeCount(): Single<Int> {
        return _AppRepository.get().observeUnreadCount()
    }

    override fun clearReadContents(): io.reactivex.Completable {
        return _AppRepository.get().clearCounts()
    }

    override fun getAnswerCount(publisherId: Int): Single<Int> {
        return _AppRepository.get().observeTotalCount(publisherId)
    }

    /**
     * Goes to BadgeCountRepository.markCounted.
     */
    override fun removeBookmark(publisherId: Int): io.reactivex.Completable {
        return _AppRepository.get().markCounted(publisherId)
    }

    /**
     * Goes to observeCountOf. getCommentCountFor below uses the separate observeCountFor.
     */
    override fun getVoteCountFor(publisherId: Int): Single<Int> {
        return _AppRepository.get().observeCountOf(publisherId)
    }

    override fun getCommentCountFor(publisherId: Int): Single<Int> {
        return _AppRepository.get().observeCountFor(publisherId)
    }

    /**
     * The timestamp goes to BadgeCountRepository.saveLastSeen; getLastActive reads it back through
     * observeLastSeen.
     */
    override fun markNotificationSeen(timestamp: Long): io.reactivex.Completable {
        return _AppRepository.get().saveLastSeen(timestamp)
    }

    override fun getLastActive(): Single<Long> {
        return _AppRepository.get().observeLastSeen()
    }

    /**
     * The id is passed as the bound to deleteCountsBefore.
     */
    override fun removeNotification(id: Long): io.reactivex.Completable {
        return _AppRepository.get().deleteCountsBefore(id)
    }

    override fun getLastNotificationTime(): Single<Long> {
        return _AppRepository.get().observeTimestamp()
    }

    /**
     * timestamp is an Int here, unlike the Long timestamps elsewhere, and reaches
     * saveContentIdsWithLimit unchanged.
     */
    override fun saveContentReadStates(
        contentIds: Set<String>,
        isRead: Boolean,
        timestamp: Int
    ): io.reactivex.Completable {
        return _ContentRepositoryLazy.get().saveContentIdsWithLimit(contentIds, isRead, timestamp)
    }

    override fun getContentBundlesSince(
        timestamp: Long
    ): Single<List<ContentBundle>> {
        return _ContentRepositoryLazy.get().fetchBundlesSince(timestamp)
    }

    override fun findContentBundleById(contentId: String): Single<Optional<ContentBundle>> {
        return _ContentRepositoryLazy.get().fetchOptionalBundleById(contentId)
    }

    override fun saveReadContentIds(contentIds: Set<String>): io.reactivex.Completable {
        return _ContentRepositoryLazy.get().saveContentIds(contentIds)
    }

    /**
     * Per-zone counts from StatsRepository.fetchStatCounts.
     */
    override fun getCountMap(zoneId: String): Single<Map<String, Int>> {
        return _ImpressionRepositoryLazy.get().fetchStatCounts(zoneId)
    }

    override fun saveLastUpdateTime(zoneId: String, timestamp: Long): io.reactivex.Completable {
        return _ImpressionRepositoryLazy.get().saveStatsTime(zoneId, timestamp)
    }

    /**
     * zoneId and contentId go to StatsRepository.saveStatsPair.
     */
    override fun voteAnswer(zoneId: String, contentId: String): io.reactivex.Completable {
        return _ImpressionRepositoryLazy.get().saveStatsPair(zoneId, contentId)
    }

    /**
     * Goes to LogRepository.logEvent with a nullable position.
     */
    override fun updateZoneTitle(id: String, source: String, position: Int?): io.reactivex.Completable {
        return _LogRepositoryLazy.get().logEvent(id, source, position)
    }

    override fun saveUserPreferences(
        enableNoti: Boolean,
        enableAvatar: Boolean,
        osNotiProperty: List<String>,
        followAccount: Int,
        querySource: Int,
        widgetStatus: String,
        source: String?,
        sessionStartTime: Long,
        action: String?,
        item: String?
    ): io.reactivex.Completable {
        // All ten values reach logSession in the declared order. The nullable source, action and
        // item pass through as null.
        return _LogRepositoryLazy.get().logSession(
            enableNoti, enableAvatar, osNotiProperty, followAccount, querySource,
            widgetStatus, source, sessionStartTime, action, item
        )
    }

    /**
     * The only method that uses the comment-notification repository.
     */
    override fun getCommentNotification(): Single<Optional<CommentNotification>> {
        return _LongPollingRepositoryLazy.get().fetchCommentNotification()
    }

    override fun getNotificationNews(): Single<NotificationNews> {
        return _CommentRepositoryLazy.get().observeNotifications()
    }

    override fun getLatestNotificationNews(): Single<NotificationNews> {
        return _CommentRepositoryLazy.get().observeNotificationNews()
    }

    /**
     * Returns Unit, so clearAllComments does whatever it does during this call. The caller gets no
     * completion or error signal other than a thrown exception.
     */
    override fun clearMemoryCache() {
        return _CommentRepositoryLazy.get().clearAllComments()
    }

    /**
     * As with clearMemoryCache, this runs clearCommentCache directly and returns nothing.
     */
    override fun acknowledgeNotification(messageId: String) {
        return _CommentRepositoryLazy.get().clearCommentCache(messageId)
    }

    override fun getFollowedTopics(): Single<List<String>> {
        return _CommentRepositoryLazy.get().fetchTopicNames()
    }

    /**
     * msgId, isLike and isTag reach setCommentFlags in that order.
     */
    override fun setSettingFlags(msgId: String, isLike: Boolean, isTag: Boolean): io.reactivex.Completable {
        return _CommentRepositoryLazy.get().setCommentFlags(msgId, isLike, isTag)
    }

    /**
     * A null zoneId is allowed and is passed on to CommentRepository.unlikeComment.
     */
    override fun deleteZone(zoneId: String?): io.reactivex.Completable {
        return _CommentRepositoryLazy.get().unlikeComment(zoneId)
    }

    /**
     * A null commentId is passed on to deleteCommentsOf.
     */
    override fun unlikeComment(commentId: String?): io.reactivex.Completable {
        return _CommentRepositoryLazy.get().deleteCommentsOf(commentId)
    }

    override fun getMessages(): Single<List<Message>> {
        return _CommentRepositoryLazy.get().observeMessages()
    }

    /**
     * id and object_id go to CommentRepository.reportComment.
     */
    override fun saveSectionTitle(id: Int, object_id: String): io.reactivex.Completable {
        return _CommentRepositoryLazy.get().reportComment(id, object_id)
    }

    /**
     * Same arguments as saveSectionTitle, sent to CommentRepository.deleteComment.
     */
    override fun updateSectionTitle(id: Int, object_id: String): io.reactivex.Completable {
        return _CommentRepositoryLazy.get().deleteComment(id, object_id)
    }

    /**
     * The message_ids string is handed to markNotificationRead as one value.
     */
    override fun deleteComment(message_ids: String): io.reactivex.Completable {
        return _CommentRepositoryLazy.get().markNotificationRead(message_ids)
    }

    override fun unfollowPublisher(message_ids: String): io.reactivex.Completable {
        return _CommentRepositoryLazy.get().blockCommenter(message_ids)
    }

    /**
     * Same as setSettingEnabled(commentId, true).
     */
    override fun likeComment(commentId: String): io.reactivex.Completable {
        return _CommentRepositoryLazy.get().setCommentLiked(commentId, true)
    }

    override fun getLastSyncTime(): Single<Long> {
        // firstOrError takes the first emission of observeLastSyncTime and then disposes the
        // upstream. In RxJava 2 it fails with NoSuchElementException if the stream completes
        // without emitting.
        return observeLastSyncTime().firstOrError()
    }

    override fun logContent(
        contentId: String,
        source: String,
        layout: LayoutConfig,
        position: Int?,
        index: Int?
    ): io.reactivex.Completable {
        // Identical in effect to saveLayoutConfig: logLayout receives the same five arguments in
        // the same positions.
        return _LogRepositoryLazy.get().logLayout(contentId, source, layout, position, index)
    }

    override fun getReadContents(): io.reactivex.Observable<List<Content>> {
        return _ContentRepositoryLazy.get().observeContentList()
    }

    /** The push handling's own record, kept with the other configs. */
    private fun pushHistory(): Single<PushHistoryConfig> {
        // Reads the current PushHistoryConfig afresh on every call by taking the first value of
        // observeConfig. If that stream never emits, the Single never completes.
        return _SettingRepositoryLazy.get().observeConfig(PushHistoryConfig::class.java).firstOrError()
    }

    /**
     * One monitor per gateway instance. It orders only the updates made through updatePushHistory,
     * not writes made with saveConfig elsewhere or by another instance.
     */
    private val pushHistoryLock = Any()

    /**
     * Read-modify-write wrapped in Completable.fromAction, so nothing happens until subscription,
     * and each subscription runs the update again. The subscribing thread blocks on both the read
     * and the save. A failure in either is rethrown and surfaces as the Completable's error.
     */
    private fun updatePushHistory(update: (PushHistoryConfig) -> PushHistoryConfig): io.reactivex.Completable {
        return io.reactivex.Completable.fromAction {
            // The lock spans the read, the update function and the save, so a second update's read
            // starts only after the first save has completed. Example: concurrent markViewed("b")
            // and markViewed("c") on ["a"] run one after the other, and the second builds on the
            // list the first saved.
            synchronized(pushHistoryLock) {
                val current = pushHistory().blockingGet()
                _SettingRepositoryLazy.get().saveConfig(update(current)).blockingAwait()
            }
        }
    }

    override fun markNotiShown(notifyId: String): io.reactivex.Completable {
        // The list grows by one each time without checking for duplicates: marking "n1" twice on
        // an empty list gives ["n1", "n1"]. The result is copied into a new ArrayList.
        return updatePushHistory { it.copy(shownNotifyIds = ArrayList(it.shownNotifyIds + notifyId)) }
    }

    override fun getViewedIds(): Single<List<String>> {
        // Reads without taking pushHistoryLock, so it can return the list from before an update
        // that is still in progress.
        return pushHistory().map { it.viewedContentIds }
    }

    override fun markViewed(contentId: String): io.reactivex.Completable {
        // Appends contentId unconditionally, so a repeated id appears repeatedly. Example: ["x"]
        // plus "x" gives ["x", "x"].
        return updatePushHistory { it.copy(viewedContentIds = ArrayList(it.viewedContentIds + contentId)) }
    }

    override fun updateInAppNotiEnabled(enabled: Boolean): io.reactivex.Observable<Setting> {
        // andThen subscribes to fetchSetting(false) only after the save completes. That Single is
        // built when this method is called, and the returned Observable emits its one Setting and
        // then completes.
        return updatePushHistory { it.copy(inAppNotiEnabled = enabled) }
            .andThen(_SettingRepositoryLazy.get().fetchSetting(false).toObservable())
    }

    override fun markLocalPushReceived(): io.reactivex.Completable {
        // The time is read when the action runs at subscription, not when this method is called,
        // and is in milliseconds since the epoch.
        return updatePushHistory { it.copy(localPushReceivedAt = System.currentTimeMillis()) }
    }

    override fun setNumNotificationSent(count: Int): io.reactivex.Completable {
        // Overwrites the stored count with count; nothing is added to the previous value.
        return updatePushHistory { it.copy(numNotificationSent = count) }
    }

    override fun getNumNotificationSent(): Single<Int> {
        // Unlocked read of the last saved numNotificationSent.
        return pushHistory().map { it.numNotificationSent }
    }
}
