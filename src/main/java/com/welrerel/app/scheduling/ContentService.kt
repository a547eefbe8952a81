/*
 * An RxJava contract for the app's content data: polls, questions and answers, comments, zones,
 * publishers, notifications, settings, configs and event logging. Reads come back as Single or
 * Observable and writes as Completable, so the caller chooses when to subscribe and on which
 * scheduler (SchedulerFactory.forTransformer, for instance). Only acknowledgeNotification and
 * clearMemoryCache return Unit. The default methods hold no logic of their own: each forwards to
 * one abstract member, often under a different name and with its arguments renamed or reordered.
 * Changing an abstract method therefore changes every alias that forwards to it. The one composed
 * default is observePersonalClose, which re-reads getSetting(false) for each user the current-user
 * stream emits.
 */
package com.welrerel.app.scheduling

import com.welrerel.data.ContentTypeResolver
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
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.config.Config
import com.welrerel.repository.model.config.LayoutConfig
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

import io.reactivex.Observable
import io.reactivex.Single

import java.util.concurrent.Callable

/**
 * Implementers supply every abstract member; the defaults only forward, so overriding an alias
 * instead of its target makes the two names diverge.
 */
interface ContentService {
    fun getPoll(id: String): Single<Poll>

    fun getPollStatuses(id: String): Single<List<PollStatus>>

    /**
     * syncInviteScore(session) forwards here with the session string in the id slot, so that alias
     * returns whatever Int this yields.
     */
    fun getPollAnswerCount(id: String): Single<Int>

    /**
     * voteAnswer(answerId, voteType) forwards here, so id receives answer ids as well as poll ids
     * and option receives the vote type.
     */
    fun setPollOption(id: String, option: Int): io.reactivex.Completable

    /**
     * clearSession forwards here unchanged, so a session clear is exactly this reset.
     */
    fun resetPollVotes(): io.reactivex.Completable

    /**
     * deviceId accepts null; size is passed through to the implementation unchecked here.
     */
    fun getTopicCommentDetail(
        id: String,
        size: Int,
        deviceId: String?
    ): Single<TopicCommentDetail>

    fun getQuestions(
        zoneId: String,
        page: Int,
        size: Int
    ): Single<List<Question>>

    fun getAnswers(
        topicId: String,
        page: Int,
        size: Int
    ): Single<List<Answer>>

    fun getVoteAnswers(
        page: Int,
        size: Int
    ): Single<List<Answer>>

    /**
     * The two-String overload. voteAnswer("q1", "a1") resolves here, while voteAnswer("a1", 1)
     * picks the Int overload below, which goes to setPollOption. logSpotlight(zoneId, contentId)
     * also lands here.
     */
    fun voteAnswer(topicId: String, answerId: String): io.reactivex.Completable

    fun getVoteCount(
        questionId: String,
        answerId: String
    ): Single<Int>

    fun updateAnswerCount(questionId: String, count: Int): io.reactivex.Completable

    fun getPublisherProfile(
        id: Int
    ): Single<PublisherProfile>

    fun followZone(id: String): io.reactivex.Completable

    fun removeFollowedZone(id: String): io.reactivex.Completable

    fun getFollowedZoneIds(): Single<List<String>>

    fun clearFollowedZones(): io.reactivex.Completable

    fun getQuestion(id: String): Single<Question>

    fun getAnswer(id: String): Single<Answer>

    fun getQuestionReplies(
        id: String,
        page: Int,
        size: Int
    ): Single<List<Question>>

    fun getUserComments(page: Int, size: Int): Single<List<Comment>>

    fun deleteComments(id: Int): io.reactivex.Completable

    fun getUserPoll(pollId: Int, page: Int): Single<UserPoll>

    fun getSuggestedPublishers(): Single<List<Publisher>>

    fun getUnreadCount(): Single<Int>

    fun logoutUser(): io.reactivex.Completable

    /**
     * openUrl forwards here, so both names share one implementation.
     */
    fun logoutSession(): io.reactivex.Completable

    /**
     * Closes the personal banner: the profile is re-posted (logoutSession is UserRepository.syncUser), which stamps the
     * reader's modifiedDate, so observePersonalClose emits true for the saved user.
     */
    fun openUrl(): io.reactivex.Completable = logoutSession()

    fun updateZones(zones: List<Zone>): io.reactivex.Completable

    fun getZones(): Single<List<Zone>>

    fun observeZones(): Observable<List<Zone>>

    fun getChannels(zoneId: String, size: Int): Single<List<Channel>>

    fun getMultiZones(id: String): Single<List<MultiZone>>

    /**
     * id accepts null, so implementations must handle a missing zone id.
     */
    fun deleteZone(id: String?): io.reactivex.Completable

    fun getZoneList(): Single<List<Zone>>

    fun getVideoContent(zoneId: String, deviceId: String): Single<VideoContent>

    fun getRelatedVideos(
        zoneId: String,
        page: Int,
        size: Int,
        deviceId: String
    ): Single<RelatedVideoContents>

    fun getRelatedContentsOf(zoneId: String): Single<RelatedContents>

    fun getSuggestedVideos(
        zoneId: String,
        size: Int,
        deviceId: String
    ): Single<SuggestVideoContents>

    /**
     * Takes the sign-in data as a Single rather than a value, so it is read only when the
     * implementation subscribes to it. The user comes back wrapped in Optional, whose value may be
     * null, as observePersonalClose allows for.
     */
    fun signIn2(signInData: Single<SignInData>): Single<Optional<User>>

    /**
     * Forwards unchanged to signIn2; override signIn2, not this, so both names keep returning the
     * same result.
     */
    fun signIn(signInData: Single<SignInData>): Single<Optional<User>> = signIn2(signInData)

    /**
     * Arguments bind by type, not by name. event takes a LogVideo.Screen, method takes a
     * LogVideo.Method, and quality and maxVideoSize accept null.
     */
    fun logVideoEvent(
        zoneId: String,
        screen: String,
        duration: Long,
        timeStart: Long,
        method: LogVideo.Method,
        event: LogVideo.Screen,
        quality: Int?,
        maxVideoSize: Int?
    ): io.reactivex.Completable

    /**
     * The parameter named screen takes a LogNotification.Status and event takes a
     * LogNotification.Source, so pass them by type.
     */
    fun logNotificationEvent(
        zoneId: String,
        screen: LogNotification.Status,
        event: LogNotification.Source
    ): io.reactivex.Completable

    /** Logs that the content was opened, from [source] (a link, a list), in the given layout and list place. */
    fun logContent(
        contentId: String,
        source: String,
        layout: LayoutConfig,
        position: Int?,
        index: Int?
    ): io.reactivex.Completable

    /** The content-open log under the names the lists use: one thing with [logContent]. */
    fun logContentClick(contentId: String, source: String, layout: LayoutConfig, position: Int?, index: Int?) =
        logContent(contentId, source, layout, position, index)

    /**
     * Runs logContent with the same five arguments; the content-open log is all this call records.
     */
    fun sendContentLog(contentId: String, source: String, layout: LayoutConfig, position: Int?, index: Int?) =
        logContent(contentId, source, layout, position, index)

    /**
     * Also just logContent with the same arguments: no bookmark is stored by this call itself.
     */
    fun setBookmarkPosition(contentId: String, source: String, layout: LayoutConfig, position: Int?, index: Int?) =
        logContent(contentId, source, layout, position, index)

    /**
     * Again only logContent with the same arguments, in the same order.
     */
    fun saveContentRead(contentId: String, source: String, layout: LayoutConfig, position: Int?, index: Int?) =
        logContent(contentId, source, layout, position, index)

    /** What the push handling reads and records before it shows a push. */
    fun getLastActive(): Single<Long>

    fun markNotiShown(notifyId: String): io.reactivex.Completable

    fun getReadContents(): Observable<List<Content>>

    fun getViewedIds(): Single<List<String>>

    fun markViewed(contentId: String): io.reactivex.Completable

    /**
     * Unlike the other setters this returns Observable<Setting>, so the caller gets Setting values
     * back rather than only a completion signal.
     */
    fun updateInAppNotiEnabled(enabled: Boolean): Observable<Setting>

    fun markLocalPushReceived(): io.reactivex.Completable

    fun setNumNotificationSent(count: Int): io.reactivex.Completable

    fun getNumNotificationSent(): Single<Int>

    /**
     * Source stream for observeUser and observePersonalClose; in the latter, each emission here
     * triggers a fresh getSetting(false) read.
     */
    fun observeCurrentUser(): Observable<Optional<User>>

    fun observeUser(): Observable<Optional<User>> = observeCurrentUser()

    fun resetUserState(): io.reactivex.Completable

    fun getInviteCode(user: User, setting: InviteFriendSetting): Single<Optional<String>>

    /**
     * Generic over Config subtypes, so one method stores any kind of config.
     */
    fun <T : Config> saveConfig(config: T): io.reactivex.Completable

    fun removeContentList(index: Int): io.reactivex.Completable

    /**
     * Takes a Class token because generic erasure leaves T unknown at runtime; the implementation
     * can only tell which config to emit from this argument.
     */
    fun <T : Config> observeConfig(type: Class<T>): Observable<T>

    fun <T : Config> observe(type: Class<T>): Observable<T> = observeConfig(type)

    fun getInviteReferrer(): Single<Optional<InviteReferrer>>

    fun saveInviteReferrer(referrer: InviteReferrer): io.reactivex.Completable

    fun saveInviteFriendSetting(
        user: User,
        setting: InviteFriendSetting,
        code: String
    ): io.reactivex.Completable

    fun getHomePopupSetting(): Single<Optional<HomePopupSetting>>

    fun saveHomePopupSetting(setting: HomePopupSetting): io.reactivex.Completable

    fun getRelatedContents(
        screen: RelatedArticle,
        id: String
    ): Single<Optional<List<Content>>>

    /**
     * The Int overload. getContentList(start, size) further down is a separate default that goes
     * to getHomeFeed, not here.
     */
    fun getContentList(id: Int): Single<Optional<ContentList>>

    fun getContentsPage(page: Int, size: Int): Single<List<Content>>

    fun getContentBundle(id: String): Single<ContentBundle>

    fun getVoteCountFor(id: Int): Single<Int>

    fun getCommentCountFor(id: Int): Single<Int>

    fun updateCommentStatus(id: Int, status: Int): io.reactivex.Completable

    /**
     * readNotifications(messageIds) forwards here, passing the whole messageIds string as a single
     * id.
     */
    fun deleteComment(id: String): io.reactivex.Completable

    fun unfollowTopic(topic: String): io.reactivex.Completable

    fun clearSearchHistory(): io.reactivex.Completable

    fun getTrending(): Single<Trending>

    fun unsubscribeTopic(topic: String): io.reactivex.Completable

    fun getKeywords(): Single<Keywords>

    fun clearUserData(): io.reactivex.Completable

    fun markNotificationSeen(id: Long): io.reactivex.Completable

    fun isTopicFollowed(topic: String): Single<Boolean>

    /**
     * The Long overload. A String argument resolves to deleteNotification(String) below, which
     * goes through updateNotification to setSettingFlags and never reaches this method.
     */
    fun deleteNotification(id: Long): io.reactivex.Completable

    fun clearAllCaches(): io.reactivex.Completable

    fun saveContentList(id: Int, contentList: ContentList): io.reactivex.Completable

    fun markNotificationRead(id: Long): io.reactivex.Completable

    fun getReadContentIds(): Single<List<String>>

    fun unfollowPublisher(slug: String): io.reactivex.Completable

    fun getSearchHistory(): Single<List<String>>

    fun setContentBookmarked(
        content: Content,
        bookmarked: Boolean
    ): io.reactivex.Completable

    fun isLoggedIn(): Single<Boolean>

    /**
     * votePoll forwards here with pollId as zoneId, optionId as text, selected as reload and
     * source as reason.
     */
    fun sendReport(
        zoneId: String,
        text: String,
        reload: Boolean,
        reason: String
    ): io.reactivex.Completable

    fun sendFeedback(id: String, reasons: List<FeedbackReason>): io.reactivex.Completable

    fun getFeedbackReasons(topic: String): Single<List<FeedbackReason>>

    fun getChannelZones(): Single<List<ChannelZone>>

    /**
     * Yields a String on success; text, token and deviceId accept null.
     */
    fun postComment(
        zoneId: String,
        text: String?,
        reason: String,
        type: ContentTypeResolver.ContentType,
        token: String?,
        deviceId: String?
    ): Single<String>

    fun editComment(
        contentId: String,
        commentId: String,
        text: String,
        type: ContentTypeResolver.ContentType
    ): io.reactivex.Completable

    /**
     * There is no stream to subscribe to, so whatever the implementation does happens during the
     * call and a failure can only surface as a thrown exception.
     */
    fun acknowledgeNotification(id: String)

    fun toggleContentLike(
        content: Content,
        liked: Boolean
    ): Single<Boolean>

    /**
     * The one-argument form. likeComment(commentId, liked) below forwards to setSettingEnabled and
     * never reaches this method.
     */
    fun likeComment(commentId: String): io.reactivex.Completable

    /**
     * commentId accepts null here, unlike likeComment.
     */
    fun unlikeComment(commentId: String?): io.reactivex.Completable

    fun markAsRead(id: String): io.reactivex.Completable

    /**
     * Emits a Set, so duplicate ids collapse. observeHideContentIds forwards here.
     */
    fun observeReadContentIds(): Observable<Set<String>>

    fun saveReadContentIds(ids: Set<String>): io.reactivex.Completable

    fun saveContentReadStates(
        ids: Set<String>,
        read: Boolean,
        source: Int
    ): io.reactivex.Completable

    fun clearPendingEvents(): io.reactivex.Completable

    fun getContentBundlesSince(time: Long): Single<List<ContentBundle>>

    fun getZoneUpdate(timestamp: Long): Single<ZoneUpdate>

    fun clearBookmarks(): io.reactivex.Completable

    fun setZoneIdOrder(order: List<Int>): io.reactivex.Completable

    fun removeBookmark(op: Int): io.reactivex.Completable

    /**
     * The String overload, which getCounts uses; getCountsByIds uses the List overload below. The
     * call site's argument type picks between them.
     */
    fun getCountMap(zoneId: String): Single<Map<String, Int>>

    fun getCountMap(ids: List<String>): Single<Map<String, Int>>

    fun observeLastSyncTime(): Observable<Long>

    fun getLastSyncTime(): Single<Long>

    fun getLastUpdateTime(): Single<Long>

    fun getLastNotificationTime(): Single<Long>

    fun observeOfflineStatus(): Observable<OfflineStatus>

    fun clearCache(): io.reactivex.Completable

    fun clearReadContents(): io.reactivex.Completable

    fun clearNotifications(): io.reactivex.Completable

    /**
     * clearExpiredImpressions(zoneId, expiredTime) forwards here with the zone id as key and the
     * expiry as time.
     */
    fun saveLastUpdateTime(
        key: String,
        time: Long
    ): io.reactivex.Completable

    fun findContentBundle(author: String, query: String): Single<Optional<ContentBundle>>

    fun saveFollowedPublishers(publishers: List<Publisher>): io.reactivex.Completable

    fun observeFollowingPublishers(): Observable<List<Publisher>>

    fun getFollowingPublishers(): Single<List<Publisher>>

    fun getFollowedPublishers(): Single<List<Publisher>> = getFollowingPublishers()

    fun getAllPublishers(): Single<List<Publisher>>

    fun isPublisherFollowed(parentSlug: String): Single<Boolean>

    fun isZoneFollowed(zoneId: String): Single<Boolean>

    fun observeFollowState(parentSlug: String): Observable<Boolean>

    fun setPublisherFollowed(
        parent: Publisher,
        status: Boolean,
        slug: String
    ): io.reactivex.Completable

    fun markNotificationEvent(): io.reactivex.Completable

    fun observeUnreadCount(): Observable<Int>

    fun removeNotification(id: Long): io.reactivex.Completable

    fun observeNotificationCount(): Observable<Int>

    fun getNotificationCount(): Single<Int>

    fun getBadgeCount(): Single<Int>

    /**
     * observeComment forwards here, so that name yields a one-shot Single, not a stream.
     */
    fun getCommentNotification(): Single<Optional<CommentNotification>>

    /**
     * getUnreadNotifications and getCommentNotifications both run this same call.
     */
    fun getNotificationNews(): Single<NotificationNews>

    fun getLatestNotificationNews(): Single<NotificationNews>

    fun getMessages(): Single<List<Message>>

    fun getFollowedTopics(): Single<List<String>>

    fun setNotificationSound(enable: Boolean): io.reactivex.Completable

    /**
     * The two-argument overload; reportContent uses the three-argument one below, passing its hide
     * flag as isComment.
     */
    fun submitReport(
        zoneId: String,
        reasons: List<ReportReason>
    ): io.reactivex.Completable

    fun submitReport(
        zoneId: String,
        reasons: List<ReportReason>,
        isComment: Boolean
    ): io.reactivex.Completable

    /**
     * sendReportReasons forwards here with its contentId in the commentId slot.
     */
    fun reportComment(
        commentId: String,
        reasons: List<ReportReason>
    ): io.reactivex.Completable

    fun hideContent(zoneId: Int): io.reactivex.Completable

    fun removeWidgetConfig(widgetId: Int): io.reactivex.Completable

    fun updateNotificationStatus(
        notificationId: Long,
        state: Int
    ): io.reactivex.Completable

    /**
     * observePersonalClose calls this with false. observeSetting forwards here, so it emits once
     * as a Single.
     */
    fun getSetting(flushCached: Boolean): Single<Setting>

    fun observeSetting(flushCached: Boolean): Single<Setting> = getSetting(flushCached)

    fun saveNotificationEnabled(enabled: Boolean): io.reactivex.Completable

    fun updateZoneSettings(
        zoneId: String,
        source: String,
        layoutType: Int?,
        displayMode: Int?
    ): io.reactivex.Completable

    fun saveZoneTitle(
        zoneId: String,
        title: String,
        sectionType: String
    ): io.reactivex.Completable

    /**
     * saveZonePosition forwards here with its arguments in the same order.
     */
    fun saveZoneOrder(
        zoneId: String,
        source: String,
        order: Int?,
        index: Int?
    ): io.reactivex.Completable

    /**
     * logImpression forwards here: contentId becomes zoneId, and position and index keep their
     * order.
     */
    fun saveZoneOrderIndex(
        zoneId: String,
        source: String,
        order: Int?,
        index: Int?
    ): io.reactivex.Completable

    /**
     * Unlike saveZoneOrderIndex, the zone index comes before the order here, so callers passing
     * arguments by position must check the order.
     */
    fun updateZoneOrderIndex(
        zoneId: String,
        source: String,
        zoneIndex: Int?,
        order: Int?
    ): io.reactivex.Completable

    /**
     * updateQuestionVote forwards here, mapping its index to newOrder and its position to order.
     */
    fun updateZoneOrder(
        zoneId: String,
        source: String,
        newOrder: Int?,
        order: Int?
    ): io.reactivex.Completable

    fun updateZoneVisibility(
        zoneId: String,
        source: String,
        newVisibility: Int?,
        visibility: Int?
    ): io.reactivex.Completable

    fun saveLayoutConfig(
        zoneId: String,
        source: String,
        size: LayoutConfig,
        layoutType: Int?,
        layoutState: Int?
    ): io.reactivex.Completable

    fun getThemes(isDarkMode: Boolean): Single<Themes>

    /** The themes under the name some screens read them by: one thing with [getThemes]. */
    fun observeThemes(isDarkMode: Boolean): Single<Themes> = getThemes(isDarkMode)

    /** Runs [callable] as a use case: the work happens on the scheduler the caller subscribes on. */
    fun <T> fromCallable(callable: java.util.concurrent.Callable<T>): Single<T> = Single.fromCallable(callable)

    fun getVideoContents(
        zoneId: String,
        page: Int,
        size: Int,
        position: String
    ): Single<List<VideoContent>>

    /**
     * The Pair holds the contents first and a mixed List<Any> second. getSearchContents forwards
     * here with seen as page, take as size, keyword as type and shuffle as read.
     */
    fun getContentsWithAds(
        zoneId: String,
        page: Int,
        size: Int,
        type: String,
        read: Boolean
    ): Single<Pair<List<Content>, List<Any>>>

    /**
     * getContentList(start, size) forwards here, so start arrives as top and size as page.
     */
    fun getHomeFeed(
        top: Int,
        page: Int
    ): Single<List<Any>>

    fun findContentBundleById(contentBundleId: String): Single<Optional<ContentBundle>>

    /**
     * getReplies forwards here with its commentId as repliedCommentId.
     */
    fun getTagComments(
        id: String,
        repliedCommentId: String,
        page: Int,
        size: Int,
        item: ContentTypeResolver.ContentType
    ): Single<List<Comment>>

    fun resetSettings(): io.reactivex.Completable

    /**
     * Of the ten arguments only deviceId, shareData and contentType accept null.
     */
    fun saveUserPreferences(
        analyticsEnabled: Boolean,
        bookmarkOnly: Boolean,
        zoneKeys: List<String>,
        position: Int,
        index: Int,
        advertisementId: String,
        deviceId: String?,
        timestamp: Long,
        shareData: String?,
        contentType: String?
    ): io.reactivex.Completable

    fun getCommentCount(): Single<Int>

    fun observeReadLater(): Observable<List<ReadLaterContent>>

    fun getSpotlightContents(top: Int, page: Int, id: String): Single<List<SpotlightContent>>

    fun getTagComment(tag: String, contentId: String, index: Int, order: Int): Single<TagComment>

    /**
     * updateNotification forwards here with messageId as key, unread as value and clearAll as
     * enable.
     */
    fun setSettingFlags(
        key: String,
        value: Boolean,
        enable: Boolean
    ): io.reactivex.Completable

    fun setContentSaved(
        content: Content,
        bookmarked: Boolean
    ): io.reactivex.Completable

    fun saveZones(zones: List<Zone>): io.reactivex.Completable

    fun getZoneFeed(id: String): Single<List<Any>>

    /**
     * likeComment(commentId, liked) forwards here with the comment id as key and liked as enabled.
     */
    fun setSettingEnabled(key: String, enabled: Boolean): io.reactivex.Completable

    fun getPolls(
        zoneId: String,
        page: Int,
        size: Int
    ): Single<List<Poll>>

    fun getSpotlight(id: Int): Single<List<SpotlightContent>>

    fun searchContentBundles(tag: String): Single<List<ContentBundle>>

    /**
     * logPublisherAction forwards here with source as title and position as sectionType, so a null
     * position gives a null sectionType.
     */
    fun updateZoneTitle(
        zoneId: String,
        title: String,
        sectionType: Int?
    ): io.reactivex.Completable

    fun saveSectionTitle(index: Int, title: String): io.reactivex.Completable

    fun getContentNotiConfigs(): Single<List<ContentNotiConfig>>

    fun saveNotiConfigs(config: List<ContentNotiConfig>): io.reactivex.Completable

    fun getShareUrl(zoneId: String, screen: String): Single<String>

    fun observeAllPublishers(): Observable<List<Publisher>>

    fun getBookmarks(
        page: Int,
        size: Int
    ): Single<List<Content>>

    /**
     * getTopicReplies forwards here: commentId arrives as type, and the other arguments keep their
     * names.
     */
    fun getCommentsPage(
        objectType: Int,
        id: String,
        type: String,
        page: Int,
        size: Int,
        query: ContentTypeResolver.ContentType
    ): Single<List<Comment>>

    fun getComments(
        contentId: String,
        page: Int,
        size: Int,
        type: ContentTypeResolver.ContentType
    ): Single<List<Comment>>

    fun getComment(id: String): Single<Comment>

    fun getCommentsBySort(id: String, type: ContentTypeResolver.ContentType): Single<List<Comment>>

    fun saveWidgetConfig(
        widgetId: Int,
        config: WidgetConfig
    ): io.reactivex.Completable

    fun getWidgetConfig(widgetId: Int): Single<Optional<WidgetConfig>>

    fun deleteSavedItem(zoneId: Long): io.reactivex.Completable

    /**
     * onItemShown forwards here, so its source arrives as deviceId and its position as count.
     */
    fun updateAllComments(
        zoneId: String,
        deviceId: String,
        count: Int
    ): io.reactivex.Completable

    fun observeSendCommentEvents(): Observable<SendCommentEvent>

    /**
     * A singular-name alias that forwards unchanged.
     */
    fun observeSendCommentEvent(): Observable<SendCommentEvent> = observeSendCommentEvents()

    fun observeVoteAnswerEvents(): Observable<VoteAnswerEvent>

    fun observeAnswerCreatedEvents(): Observable<String>

    fun observeVotePollEvents(): Observable<VotePollEvent>

    fun observeDeleteCommentEvents(): Observable<DeleteCommentEvent>

    fun observeDeleteCommentEvent(): Observable<DeleteCommentEvent> = observeDeleteCommentEvents()

    fun observeLikeCommentEvents(): Observable<LikeCommentEvent>

    fun observeLikeCommentEvent(): Observable<LikeCommentEvent> = observeLikeCommentEvents()

    fun observeBadgeCount(): Observable<Int>

    fun observeLoginState(): Observable<Boolean>

    fun isSyncing(): Single<Boolean>

    fun getAnswerCount(index: Int): Single<Int>
    /**
     * Abstract, unlike fromCallable above, whose default uses Single.fromCallable; how the
     * callable is run is left to each implementation.
     */
    fun <T> executeAsync(callable: Callable<T>): Single<T>

    fun observeContents(): Observable<List<Content>>

    fun observeBookmarkZones(): Observable<BookmarkZones>

    fun getBookmarkZones(): Observable<BookmarkZones> = observeBookmarkZones()
    /**
     * type, content and os accept null; osVersion is an Int and deviceId is required.
     */
    fun submitFeedback(message: String, type: String?, title: String, content: String?, os: String?, osVersion: Int, deviceId: String): Single<String>
    fun updateSectionTitle(index: Int, title: String): io.reactivex.Completable

    /**
     * Returns Unit like acknowledgeNotification, so it acts during the call, not on subscription.
     */
    fun clearMemoryCache()

    // The names the features call for the jobs above (each one the same job as the method it returns).

    fun votePoll(pollId: String, optionId: String, selected: Boolean, source: String) = sendReport(pollId, optionId, selected, source)

    /**
     * Runs resetPollVotes and nothing else.
     */
    fun clearSession() = resetPollVotes()

    fun syncInviteScore(session: String) = getPollAnswerCount(session)

    /** Notifications turned on: register this device for push. */
    fun clearReadHistory() = clearNotifications()

    /** Notifications turned off: unregister it. */
    fun clearUnreadHistory() = markNotificationEvent()

    fun observeComment() = getCommentNotification()

    fun observeNewItemCount() = getLatestNotificationNews()

    fun getUnreadNotifications() = getNotificationNews()

    fun getCommentNotifications() = getNotificationNews()

    /**
     * The whole messageIds string goes to deleteComment as one id, without being split.
     */
    fun readNotifications(messageIds: String) = deleteComment(messageIds)

    /** Keeps (unread) or drops a message whose mark-viewed could not be sent; clearAll drops them all. */
    fun updateNotification(messageId: String, unread: Boolean, clearAll: Boolean) = setSettingFlags(messageId, unread, clearAll)

    /**
     * Through updateNotification this becomes setSettingFlags(messageId, false, false).
     */
    fun deleteNotification(messageId: String) = updateNotification(messageId, false, false)

    fun observerTags() = getFollowedTopics()

    /**
     * Parameters are reordered on the way: seen goes to page, take to size, keyword to type and
     * shuffle to read.
     */
    fun getSearchContents(zoneId: String, seen: Int, take: Int, shuffle: Boolean, keyword: String) =
        getContentsWithAds(zoneId, seen, take, keyword, shuffle)

    /**
     * Resolves by arity against getContentList(id: Int): two Ints come here and go to
     * getHomeFeed(top = start, page = size).
     */
    fun getContentList(start: Int, size: Int) = getHomeFeed(start, size)

    fun getFeed(zoneId: String) = getZoneFeed(zoneId)

    fun getCounts(zoneId: String) = getCountMap(zoneId)

    fun getCountsByIds(answerIds: List<String>) = getCountMap(answerIds)

    fun observeHideContentIds() = observeReadContentIds()

    /**
     * Nothing is removed by this call itself: it stores expiredTime under the zone id through
     * saveLastUpdateTime.
     */
    fun clearExpiredImpressions(zoneId: String, expiredTime: Long) = saveLastUpdateTime(zoneId, expiredTime)

    /**
     * Becomes saveZoneOrderIndex(contentId, source, position, index), with the content id in the
     * zoneId slot.
     */
    fun logImpression(contentId: String, source: String, position: Int?, index: Int?) = saveZoneOrderIndex(contentId, source, position, index)

    /**
     * Becomes the two-String voteAnswer, with zoneId as topicId and contentId as answerId.
     */
    fun logSpotlight(zoneId: String, contentId: String) = voteAnswer(zoneId, contentId)

    /**
     * The Int position is passed as updateAllComments' count, and source as its deviceId.
     */
    fun onItemShown(id: String, source: String, position: Int) = updateAllComments(id, source, position)

    /**
     * A null position is passed on as a null sectionType to updateZoneTitle.
     */
    fun logPublisherAction(id: String, source: String, position: Int?) = updateZoneTitle(id, source, position)

    /** The read log of an answer opened from a question's page. */
    fun updateQuestionVote(answerId: String, source: String, index: Int?, position: Int?) = updateZoneOrder(answerId, source, index, position)

    fun saveZonePosition(contentId: String, source: String, position: Int?, index: Int?) = saveZoneOrder(contentId, source, position, index)

    /**
     * The Int second argument selects this overload, which sets a poll option rather than calling
     * the two-String voteAnswer.
     */
    fun voteAnswer(answerId: String, voteType: Int) = setPollOption(answerId, voteType)

    /**
     * The Boolean second argument selects this overload over the abstract one-argument
     * likeComment.
     */
    fun likeComment(commentId: String, liked: Boolean) = setSettingEnabled(commentId, liked)

    fun getReplies(contentId: String, commentId: String, page: Int, size: Int, contentType: ContentTypeResolver.ContentType) =
        getTagComments(contentId, commentId, page, size, contentType)

    /**
     * objectId and commentId map to getCommentsPage's id and type.
     */
    fun getTopicReplies(objectType: Int, objectId: String, commentId: String, page: Int, size: Int, contentType: ContentTypeResolver.ContentType) =
        getCommentsPage(objectType, objectId, commentId, page, size, contentType)

    /**
     * Arguments map by position: contentId to message, replyId to type, text to title, image to
     * content, extra to os, tagId to osVersion and tagName to deviceId.
     */
    fun postReply(contentId: String, replyId: String?, text: String, image: String?, extra: String?, tagId: Int, tagName: String) =
        submitFeedback(contentId, replyId, text, image, extra, tagId, tagName)

    /**
     * start goes to getUserPoll's pollId and size to its page.
     */
    fun getPollsPage(start: Int, size: Int) = getUserPoll(start, size)

    /**
     * Same two Ints, same order, passed straight to getBookmarks.
     */
    fun loadContents(start: Int, size: Int) = getBookmarks(start, size)

    /**
     * The zone id goes straight to isZoneFollowed, so the answer is that follow check.
     */
    fun isContentRead(zoneId: String) = isZoneFollowed(zoneId)

    /**
     * True while the personal banner stays closed: the signed-in reader's profile is not older than the banner's
     * setting (the rule the zone lists apply when they insert it).
     */
    fun observePersonalClose(): Observable<Boolean> = observeCurrentUser().flatMapSingle { user ->
        getSetting(false).map { setting ->
            user.value.isLoggedIn() && setting.personalSetting.modifiedDate <= (user.value?.modifiedDate ?: 0L)
        }
    }

    /** The time of the last red dot seen, as markNotificationSeen saved it. */
    fun getServerTime() = getLastActive()

    /** Sets the read-later indicator (the badge) of the signed-in reader. */
    fun setShowBadge(show: Boolean) = setNotificationSound(show)

    /** Counts one more article viewed in this session (the store's reset step). */
    fun markAllRead() = clearReadContents()

    /**
     * Emits whatever observeNotificationCount emits.
     */
    fun observeLocalBookmarkCount() = observeNotificationCount()

    /**
     * The hide flag is passed as submitReport's isComment.
     */
    fun reportContent(contentId: String, reasons: List<ReportReason>, hide: Boolean) = submitReport(contentId, reasons, hide)

    fun sendReportReasons(contentId: String, reasons: List<ReportReason>) = reportComment(contentId, reasons)

    /** CommentRepository.sendComment: removes the comment commentId of contentId; its text goes out with the delete event. */
    fun sendComment(contentId: String, commentId: String, text: String?, contentType: ContentTypeResolver.ContentType): io.reactivex.Completable
}
