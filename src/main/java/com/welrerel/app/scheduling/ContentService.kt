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

import io.reactivex.k
import io.reactivex.o

import java.util.concurrent.Callable

/**
 * The content, comment, zone, publisher, notification and settings operations sit behind this one
 * interface. Each implementation decides where each call is served from.
 */
interface ContentService {
    fun getPoll(id: String): o<Poll>

    fun getPollStatuses(id: String): o<List<PollStatus>>

    fun getPollAnswerCount(id: String): o<Int>

    /**
     * The option is an Int index, while the poll itself is keyed by a String id.
     */
    fun setPollOption(id: String, option: Int): io.reactivex.b_2

    fun resetPollVotes(): io.reactivex.b_2

    fun getTopicCommentDetail(
        id: String,
        size: Int,
        deviceId: String
    ): o<TopicCommentDetail>

    fun getQuestions(
        zoneId: String,
        page: Int,
        size: Int
    ): o<List<Question>>

    fun getAnswers(
        topicId: String,
        page: Int,
        size: Int
    ): o<List<Answer>>

    fun getVoteAnswers(
        page: Int,
        size: Int
    ): o<List<Answer>>

    fun voteAnswer(topicId: String, answerId: String): io.reactivex.b_2

    fun getVoteCount(
        questionId: String,
        answerId: String
    ): o<Int>

    fun updateAnswerCount(questionId: String, count: Int): io.reactivex.b_2

    fun getPublisherProfile(
        id: Int
    ): o<PublisherProfile>

    fun followZone(id: String): io.reactivex.b_2

    fun removeFollowedZone(id: String): io.reactivex.b_2

    fun getFollowedZoneIds(): o<List<String>>

    fun clearFollowedZones(): io.reactivex.b_2

    fun getQuestion(id: String): o<Question>

    fun getAnswer(id: String): o<Answer>

    fun getQuestionReplies(
        id: String,
        page: Int,
        size: Int
    ): o<List<Question>>

    fun getUserComments(page: Int, size: Int): o<List<Comment>>

    /**
     * This takes an Int id. deleteComment further down takes a String id, so the two are not
     * interchangeable.
     */
    fun deleteComments(id: Int): io.reactivex.b_2

    fun getUserPoll(pollId: Int, page: Int): o<UserPoll>

    fun getSuggestedPublishers(): o<List<Publisher>>

    fun getUnreadCount(): o<Int>

    fun logoutUser(): io.reactivex.b_2

    fun logoutSession(): io.reactivex.b_2

    fun updateZones(zones: List<Zone>): io.reactivex.b_2

    fun getZones(): o<List<Zone>>

    fun observeZones(): k<List<Zone>>

    fun getChannels(zoneId: String, size: Int): o<List<Channel>>

    fun getMultiZones(id: String): o<List<MultiZone>>

    fun deleteZone(id: String): io.reactivex.b_2

    fun getZoneList(): o<List<Zone>>

    fun getVideoContent(zoneId: String, deviceId: String): o<VideoContent>

    fun getRelatedVideos(
        zoneId: String,
        page: Int,
        size: Int,
        deviceId: String
    ): o<RelatedVideoContents>

    fun getRelatedContentsOf(zoneId: String): o<RelatedContents>

    fun getSuggestedVideos(
        zoneId: String,
        size: Int,
        deviceId: String
    ): o<SuggestVideoContents>

    fun signIn2(signInData: o<SignInData>): o<Optional<User>>

    /**
     * Arguments bind by type, not by name. event takes a LogVideo.Screen, local takes a
     * LogVideo.Method, and quality and maxVideoSize accept null.
     */
    fun logVideoEvent(
        zoneId: String,
        screen: String,
        duration: Long,
        timeStart: Long,
        local: LogVideo.Method,
        event: LogVideo.Screen,
        quality: Int?,
        maxVideoSize: Int?
    ): io.reactivex.b_2

    /**
     * screen is typed LogNotification.Status and event is typed LogNotification.Source, so pass
     * values by type.
     */
    fun logNotificationEvent(
        zoneId: String,
        screen: LogNotification.Status,
        event: LogNotification.Source
    ): io.reactivex.b_2

    fun observeCurrentUser(): k<Optional<User>>

    fun resetUserState(): io.reactivex.b_2

    fun getInviteCode(user: User, setting: InviteFriendSetting): o<Optional<String>>

    /**
     * The bound T : Config limits saving to config types.
     */
    fun <T : Config> saveConfig(config: T): io.reactivex.b_2

    /**
     * Content lists are keyed by an Int here and in getContentList and saveContentList.
     */
    fun removeContentList(index: Int): io.reactivex.b_2

    /**
     * The Class argument is needed because T is erased at runtime and cannot be recovered
     * otherwise.
     */
    fun <T : Config> observeConfig(type: Class<T>): k<T>

    fun getInviteReferrer(): o<Optional<InviteReferrer>>

    fun saveInviteReferrer(obj: InviteReferrer): io.reactivex.b_2

    fun saveInviteFriendSetting(
        user: User,
        setting: InviteFriendSetting,
        code: String
    ): io.reactivex.b_2

    fun getHomePopupSetting(): o<Optional<HomePopupSetting>>

    fun saveHomePopupSetting(setting: HomePopupSetting): io.reactivex.b_2

    fun getRelatedContents(
        screen: RelatedArticle,
        id: String
    ): o<Optional<List<Content>>>

    fun getContentList(id: Int): o<Optional<ContentList>>

    fun getContentsPage(page: Int, size: Int): o<List<Content>>

    fun getContentBundle(id: String): o<ContentBundle>

    fun getVoteCountFor(id: Int): o<Int>

    fun getCommentCountFor(id: Int): o<Int>

    fun updateCommentStatus(id: Int, status: Int): io.reactivex.b_2

    fun deleteComment(id: String): io.reactivex.b_2

    fun unfollowTopic(topic: String): io.reactivex.b_2

    fun clearSearchHistory(): io.reactivex.b_2

    fun getTrending(): o<Trending>

    fun unsubscribeTopic(topic: String): io.reactivex.b_2

    fun getKeywords(): o<Keywords>

    fun clearUserData(): io.reactivex.b_2

    /**
     * Notifications are keyed by Long here and in most methods below. acknowledgeNotification is
     * the exception and takes a String.
     */
    fun markNotificationSeen(id: Long): io.reactivex.b_2

    fun isTopicFollowed(topic: String): o<Boolean>

    fun deleteNotification(id: Long): io.reactivex.b_2

    fun clearAllCaches(): io.reactivex.b_2

    fun saveContentList(id: Int, contentList: ContentList): io.reactivex.b_2

    fun markNotificationRead(id: Long): io.reactivex.b_2

    fun getReadContentIds(): o<List<String>>

    fun unfollowPublisher(slug: String): io.reactivex.b_2

    fun getSearchHistory(): o<List<String>>

    fun setContentBookmarked(
        content: Content,
        bookmarked: Boolean
    ): io.reactivex.b_2

    fun isLoggedIn(): o<Boolean>

    fun sendReport(
        zoneId: String,
        text: String,
        reload: Boolean,
        reason: String
    ): io.reactivex.b_2

    fun sendFeedback(id: String, reasons: List<FeedbackReason>): io.reactivex.b_2

    fun getFeedbackReasons(topic: String): o<List<FeedbackReason>>

    fun getChannelZones(): o<List<ChannelZone>>

    fun postComment(
        zoneId: String,
        text: String,
        reason: String,
        type: ContentTypeResolver.ContentType,
        token: String,
        deviceId: String
    ): o<String>

    fun editComment(
        contentId: String,
        commentId: String,
        text: String,
        type: ContentTypeResolver.ContentType
    ): io.reactivex.b_2

    /**
     * This returns Unit, so the return value gives the caller no completion or error signal.
     */
    fun acknowledgeNotification(id: String)

    fun toggleContentLike(
        content: Content,
        flag: Boolean
    ): o<Boolean>

    fun likeComment(commentId: String): io.reactivex.b_2

    fun unlikeComment(commentId: String): io.reactivex.b_2

    fun markAsRead(id: String): io.reactivex.b_2

    fun observeReadContentIds(): k<Set<String>>

    fun saveReadContentIds(ids: Set<String>): io.reactivex.b_2

    fun saveContentReadStates(
        ids: Set<String>,
        read: Boolean,
        source: Int
    ): io.reactivex.b_2

    fun clearPendingEvents(): io.reactivex.b_2

    fun getContentBundlesSince(time: Long): o<List<ContentBundle>>

    fun getZoneUpdate(op: Long): o<ZoneUpdate>

    fun clearBookmarks(): io.reactivex.b_2

    /**
     * Zone ids are Ints in this list, unlike the String zone ids most other methods take.
     */
    fun setZoneIdOrder(order: List<Int>): io.reactivex.b_2

    fun removeBookmark(op: Int): io.reactivex.b_2

    /**
     * This overload takes one zone id. The next one takes a list of ids, and both yield counts
     * keyed by String.
     */
    fun getCountMap(zoneId: String): o<Map<String, Int>>

    fun getCountMap(ids: List<String>): o<Map<String, Int>>

    fun observeLastSyncTime(): k<Long>

    fun getLastSyncTime(): o<Long>

    fun getLastUpdateTime(): o<Long>

    fun getLastNotificationTime(): o<Long>

    fun observeOfflineStatus(): k<OfflineStatus>

    fun clearCache(): io.reactivex.b_2

    fun clearReadContents(): io.reactivex.b_2

    fun clearNotifications(): io.reactivex.b_2

    /**
     * The time is saved under a key, but getLastUpdateTime takes no key.
     */
    fun saveLastUpdateTime(
        key: String,
        time: Long
    ): io.reactivex.b_2

    fun findContentBundle(author: String, query: String): o<Optional<ContentBundle>>

    fun saveFollowedPublishers(publishers: List<Publisher>): io.reactivex.b_2

    fun observeFollowingPublishers(): k<List<Publisher>>

    fun getFollowingPublishers(): o<List<Publisher>>

    fun getAllPublishers(): o<List<Publisher>>

    fun isPublisherFollowed(parentSlug: String): o<Boolean>

    fun isZoneFollowed(zoneId: String): o<Boolean>

    fun observeFollowState(parentSlug: String): k<Boolean>

    /**
     * The slug is passed separately from the Publisher object.
     */
    fun setPublisherFollowed(
        parent: Publisher,
        status: Boolean,
        slug: String
    ): io.reactivex.b_2

    fun markNotificationEvent(): io.reactivex.b_2

    fun observeUnreadCount(): k<Int>

    fun removeNotification(id: Long): io.reactivex.b_2

    fun observeNotificationCount(): k<Int>

    fun getNotificationCount(): o<Int>

    fun getBadgeCount(): o<Int>

    fun getCommentNotification(): o<Optional<CommentNotification>>

    fun getNotificationNews(): o<NotificationNews>

    fun getLatestNotificationNews(): o<NotificationNews>

    fun getMessages(): o<List<Message>>

    fun getFollowedTopics(): o<List<String>>

    fun setNotificationSound(enable: Boolean): io.reactivex.b_2

    /**
     * Without the Boolean this overload is chosen. The three-argument form adds isComment.
     */
    fun submitReport(
        zoneId: String,
        reasons: List<ReportReason>
    ): io.reactivex.b_2

    fun submitReport(
        zoneId: String,
        reasons: List<ReportReason>,
        isComment: Boolean
    ): io.reactivex.b_2

    fun reportComment(
        commentId: String,
        reasons: List<ReportReason>
    ): io.reactivex.b_2

    /**
     * zoneId here is an Int, and in deleteSavedItem it is a Long. Both differ from the String zone
     * ids used elsewhere.
     */
    fun hideContent(zoneId: Int): io.reactivex.b_2

    fun removeWidgetConfig(widgetId: Int): io.reactivex.b_2

    fun updateNotificationStatus(
        notificationId: Long,
        state: Int
    ): io.reactivex.b_2

    fun getSetting(flushCached: Boolean): o<Setting>

    fun saveNotificationEnabled(enabled: Boolean): io.reactivex.b_2

    /**
     * layoutType and displayMode accept null.
     */
    fun updateZoneSettings(
        zoneId: String,
        source: String,
        layoutType: Int?,
        displayMode: Int?
    ): io.reactivex.b_2

    fun saveZoneTitle(
        zoneId: String,
        title: String,
        sectionType: String
    ): io.reactivex.b_2

    /**
     * This shares its exact parameter types with saveZoneOrderIndex. The compiler cannot catch a
     * call to the wrong one.
     */
    fun saveZoneOrder(
        zoneId: String,
        source: String,
        order: Int?,
        index: Int?
    ): io.reactivex.b_2

    /**
     * The last two Ints are (order, index). updateZoneOrderIndex takes (zoneIndex, order), so
     * swapped arguments still compile.
     */
    fun saveZoneOrderIndex(
        zoneId: String,
        source: String,
        order: Int?,
        index: Int?
    ): io.reactivex.b_2

    fun updateZoneOrderIndex(
        zoneId: String,
        source: String,
        zoneIndex: Int?,
        order: Int?
    ): io.reactivex.b_2

    /**
     * Both Int? parameters accept null, and their order is newOrder before order.
     */
    fun updateZoneOrder(
        zoneId: String,
        source: String,
        newOrder: Int?,
        order: Int?
    ): io.reactivex.b_2

    /**
     * newVisibility comes before visibility. Both accept null.
     */
    fun updateZoneVisibility(
        zoneId: String,
        source: String,
        newVisibility: Int?,
        visibility: Int?
    ): io.reactivex.b_2

    fun saveLayoutConfig(
        zoneId: String,
        source: String,
        size: LayoutConfig,
        layoutType: Int?,
        layoutState: Int?
    ): io.reactivex.b_2

    fun getThemes(isDarkMode: Boolean): o<Themes>

    fun getVideoContents(
        zoneId: String,
        page: Int,
        size: Int,
        position: String
    ): o<List<VideoContent>>

    /**
     * The first list is typed Content. The second is List<Any>, so callers must check each
     * element's type before using it.
     */
    fun getContentsWithAds(
        zoneId: String,
        page: Int,
        size: Int,
        type: String,
        read: Boolean
    ): o<Pair<List<Content>, List<Any>>>

    /**
     * Items come back as Any, so callers must type-check each one, as with getZoneFeed.
     */
    fun getHomeFeed(
        top: Int,
        page: Int
    ): o<List<Any>>

    fun findContentBundleById(contentBundleId: String): o<Optional<ContentBundle>>

    fun getTagComments(
        id: String,
        page: Int,
        size: Int,
        item: ContentTypeResolver.ContentType
    ): o<List<Comment>>

    fun resetSettings(): io.reactivex.b_2

    /**
     * Several neighbouring parameters share a type: two Booleans, two Ints and several Strings.
     * Named arguments keep call sites from silently swapping them. deviceId, shareData and
     * contentType accept null.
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
    ): io.reactivex.b_2

    fun getCommentCount(): o<Int>

    fun observeReadLater(): k<List<ReadLaterContent>>

    fun getSpotlightContents(top: Int, page: Int, id: String): o<List<SpotlightContent>>

    fun getTagComment(tag: String, contentId: String, index: Int, order: Int): o<TagComment>

    fun setSettingFlags(
        key: String,
        value: Boolean,
        enable: Boolean
    ): io.reactivex.b_2

    fun setContentSaved(
        content: Content,
        bookmarked: Boolean
    ): io.reactivex.b_2

    fun saveZones(zones: List<Zone>): io.reactivex.b_2

    fun getZoneFeed(id: String): o<List<Any>>

    fun setSettingEnabled(key: String, enabled: Boolean): io.reactivex.b_2

    fun getPolls(
        zoneId: String,
        page: Int,
        size: Int
    ): o<List<Poll>>

    fun getSpotlight(id: Int): o<List<SpotlightContent>>

    fun searchContentBundles(tag: String): o<List<ContentBundle>>

    /**
     * sectionType is an Int? here, while saveZoneTitle takes it as a String.
     */
    fun updateZoneTitle(
        zoneId: String,
        title: String,
        sectionType: Int?
    ): io.reactivex.b_2

    /**
     * This has the same signature as updateSectionTitle.
     */
    fun saveSectionTitle(index: Int, title: String): io.reactivex.b_2

    fun getContentNotiConfigs(): o<List<ContentNotiConfig>>

    fun saveNotiConfigs(config: List<ContentNotiConfig>): io.reactivex.b_2

    fun getShareUrl(zoneId: String, screen: String): o<String>

    fun observeAllPublishers(): k<List<Publisher>>

    fun getBookmarks(
        page: Int,
        size: Int
    ): o<List<Content>>

    /**
     * The content type is passed as the ContentTypeResolver enum-like type, separately from the
     * String type argument.
     */
    fun getCommentsPage(
        id: String,
        type: String,
        page: Int,
        size: Int,
        query: ContentTypeResolver.ContentType
    ): o<List<Comment>>

    fun getComments(
        publisherId: Int,
        contentId: String,
        sort: String,
        page: Int,
        size: Int,
        type: ContentTypeResolver.ContentType
    ): o<List<Comment>>

    fun getComment(id: String): o<Comment>

    fun getCommentsBySort(id: String, type: ContentTypeResolver.ContentType): o<List<Comment>>

    fun saveWidgetConfig(
        widgetId: Int,
        config: WidgetConfig
    ): io.reactivex.b_2

    fun getWidgetConfig(widgetId: Int): o<Optional<WidgetConfig>>

    fun deleteSavedItem(zoneId: Long): io.reactivex.b_2

    fun updateAllComments(
        zoneId: String,
        deviceId: String,
        count: Int
    ): io.reactivex.b_2

    fun observeSendCommentEvents(): k<SendCommentEvent>

    fun observeVoteAnswerEvents(): k<VoteAnswerEvent>

    fun observeVotePollEvents(): k<VotePollEvent>

    fun observeDeleteCommentEvents(): k<DeleteCommentEvent>

    fun observeLikeCommentEvents(): k<LikeCommentEvent>

    fun observeBadgeCount(): k<Int>

    fun observeLoginState(): k<Boolean>

    fun isSyncing(): o<Boolean>

    fun getAnswerCount(index: Int): o<Int>
    /**
     * The result type follows the Callable's T. Where the callable runs is left to the
     * implementation.
     */
    fun <T> executeAsync(callable: Callable<T>): o<T>

    fun observeContents(): k<List<Content>>

    fun observeBookmarkZones(): k<BookmarkZones>
    /**
     * The os and deviceId arguments are Strings, while osVersion is an Int.
     */
    fun submitFeedback(message: String, type: String, title: String, content: String, os: String, osVersion: Int, deviceId: String): o<String>
    fun updateSectionTitle(index: Int, title: String): io.reactivex.b_2

    /**
     * Like acknowledgeNotification, this returns Unit rather than a result the caller can observe.
     */
    fun clearMemoryCache()

}
