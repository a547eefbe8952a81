/*
 * Resolves each server route to a URL string. Every top-level extension getter reads one nullable
 * field of an Endpoint. If that field is null or empty, or the Endpoint itself is null, the getter
 * returns a hard-coded default instead. Endpoint's constructor copies its named URL arguments into
 * read-only fields with different names, and the getters read those field names. Because the
 * getters accept a nullable receiver, callers can resolve routes before any Endpoint exists and
 * get the full set of defaults. Nothing changes after construction, so the getters need no call
 * order and always return the same value for a given Endpoint.
 */
package com.welrerel.repository.model

/**
 * This works on a null receiver because let is called on the result of the safe-call chain without
 * its own safe call, so the lambda still runs with url set to null. isNullOrEmpty then sends both
 * null and an empty string to the default. Any other string, even one made only of spaces, is
 * returned unchanged. For example, an Endpoint built with getMultiZoneUrl as an empty string
 * yields the default, one built with a custom URL yields that URL, and a null Endpoint yields the
 * default. Every getter below follows this same pattern.
 */
fun Endpoint?.getContentsGetByMultiZone(): String = this?._ContentsGetByMultiZone.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/contents/get/by-multi-zone" else url }

/**
 * Reads the field filled from the constructor's getZoneUrl argument. Each remaining getter
 * likewise reads the one field whose name follows its own, so renaming a field means editing the
 * matching getter body.
 */
fun Endpoint?.getContentsGetByZone(): String = this?._ContentsGetByZone.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/contents/get/by-zone" else url }

fun Endpoint?.getContentsGetDetail(): String = this?._ContentsGetDetail.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/contents/get/detail" else url }

fun Endpoint?.getContentsGetHotKeyword(): String = this?._ContentsGetHotKeyword.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/contents/get/hot-keyword" else url }

fun Endpoint?.getContentsGetMultiDetail(): String = this?._ContentsGetMultiDetail.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/contents/get/multi-detail" else url }

fun Endpoint?.getContentsGetMultiDetailByZone(): String = this?._ContentsGetMultiDetailByZone.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/contents/get/multi-detail-by-zone" else url }

/**
 * Its field is filled from the constructor argument getContinuousUrl, so a config that sets that
 * argument changes this route.
 */
fun Endpoint?.getContentsGetNotifyNew(): String = this?._ContentsGetNotifyNew.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/contents/get/notify-new" else url }

fun Endpoint?.getContentsGetTrendingTopic(): String = this?._ContentsGetTrendingTopic.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/contents/get/trending-topic" else url }

/**
 * The four video getters read the four video fields, each filled from its own constructor
 * argument, and default to paths under the videos segment.
 */
fun Endpoint?.getVideosGetByZone(): String = this?._VideosGetByZone.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/videos/get/by-zone" else url }

fun Endpoint?.getVideosGetDetail(): String = this?._VideosGetDetail.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/videos/get/detail" else url }

fun Endpoint?.getVideosGetRelated(): String = this?._VideosGetRelated.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/videos/get/related" else url }

fun Endpoint?.getVideosGetSuggest(): String = this?._VideosGetSuggest.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/videos/get/suggest" else url }

/**
 * The field read here is filled from getVideosByUserUrl. A value passed for that argument
 * therefore overrides this feeds route, not any of the video routes above.
 */
fun Endpoint?.getFeedsGetByUser(): String = this?._FeedsGetByUser.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/feeds/get/by-user" else url }

fun Endpoint?.getContentsGetRelated(): String = this?._ContentsGetRelated.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/contents/get/related" else url }

fun Endpoint?.getSboxsGetByZone(): String = this?._SboxsGetByZone.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/sboxs/get/by-zone" else url }

/**
 * The six bookmark getters from here down each map one-to-one onto a field filled by a bookmark
 * argument of the constructor. The has-bookmark route is fed by getBookmarkCheckedIdsUrl.
 */
fun Endpoint?.getUsersGetBookmark(): String = this?._UsersGetBookmark.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/get/bookmark" else url }

fun Endpoint?.getUsersGetHasBookmark(): String = this?._UsersGetHasBookmark.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/get/has-bookmark" else url }

fun Endpoint?.getUsersPostBookmark(): String = this?._UsersPostBookmark.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/post/bookmark" else url }

fun Endpoint?.getUsersPostRemoveBookmark(): String = this?._UsersPostRemoveBookmark.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/post/remove-bookmark" else url }

fun Endpoint?.getUsersPostSyncBookmark(): String = this?._UsersPostSyncBookmark.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/post/sync-bookmark" else url }

fun Endpoint?.getUsersPostClearBookmark(): String = this?._UsersPostClearBookmark.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/post/clear-bookmark" else url }

/**
 * History routes follow the same one-field pattern. The remove-history route is fed by the
 * DeleteHistoryUrl argument.
 */
fun Endpoint?.getUsersGetHistory(): String = this?._UsersGetHistory.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/get/history" else url }

fun Endpoint?.getUsersPostRemoveHistory(): String = this?._UsersPostRemoveHistory.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/post/remove-history" else url }

fun Endpoint?.getUsersPostClearHistory(): String = this?._UsersPostClearHistory.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/post/clear-history" else url }

fun Endpoint?.getUsersPostSyncHistory(): String = this?._UsersPostSyncHistory.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/post/sync-history" else url }

fun Endpoint?.getReportsPostReport(): String = this?._ReportsPostReport.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/reports/post/report" else url }

/**
 * This get-style route reads the field filled from the postReportsUrl argument, so a config that
 * overrides that argument changes where report reasons are fetched.
 */
fun Endpoint?.getReportsGetReasons(): String = this?._ReportsGetReasons.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/reports/get/reasons" else url }

fun Endpoint?.getReportsPostHide(): String = this?._ReportsPostHide.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/reports/post/hide" else url }

/**
 * The two channel getters read fields filled from getZingChannelsUrl and getZingChannelInfoUrl
 * respectively. A caller that passes only one of them still gets the other route from its default.
 */
fun Endpoint?.getZalochannelsGetContentsByZone(): String = this?._ZalochannelsGetContentsByZone.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/zalochannels/get/contents-by-zone" else url }

fun Endpoint?.getZalochannelsGetChannelsZone(): String = this?._ZalochannelsGetChannelsZone.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/zalochannels/get/channels-zone" else url }

/**
 * The comment getters read fields fed by the comment arguments. The argument spelled
 * deteleCommentUrl is the one that sets the delete route below.
 */
fun Endpoint?.getCommentsGetByObj(): String = this?._CommentsGetByObj.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/comments/get/by-obj" else url }

fun Endpoint?.getCommentsGetByUserAndObj(): String = this?._CommentsGetByUserAndObj.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/comments/get/by-user-and-obj" else url }

fun Endpoint?.getCommentsGetByUser(): String = this?._CommentsGetByUser.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/comments/get/by-user" else url }

fun Endpoint?.getCommentsPostCreate(): String = this?._CommentsPostCreate.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/comments/post/create" else url }

/**
 * Its field is always null because the constructor has no argument for it, so this getter returns
 * its by-tag default for every Endpoint.
 */
fun Endpoint?.getGetTagComment(): String = this?._GetTagComment.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/comments/get/by-tag" else url }

fun Endpoint?.getCommentsPostLike(): String = this?._CommentsPostLike.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/comments/post/like" else url }

fun Endpoint?.getCommentsPostUnlike(): String = this?._CommentsPostUnlike.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/comments/post/unlike" else url }

fun Endpoint?.getCommentsPostDelete(): String = this?._CommentsPostDelete.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/comments/post/delete" else url }

fun Endpoint?.getCommentsGetDetail(): String = this?._CommentsGetDetail.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/comments/get/detail" else url }

/**
 * The notification subscribe routes are fed by subCommentUrl and unsubCommentUrl. Overriding those
 * arguments moves these two routes, not any comment route.
 */
fun Endpoint?.getNotificationsPostSub(): String = this?._NotificationsPostSub.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/notifications/post/sub" else url }

fun Endpoint?.getNotificationsPostUnsub(): String = this?._NotificationsPostUnsub.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/notifications/post/unsub" else url }

/**
 * The six poll getters read six fields filled by the six poll arguments, taken in the same order.
 */
fun Endpoint?.getPollsGetByZone(): String = this?._PollsGetByZone.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/polls/get/by-zone" else url }

fun Endpoint?.getPollsGetByUser(): String = this?._PollsGetByUser.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/polls/get/by-user" else url }

fun Endpoint?.getPollsGetStatusByUser(): String = this?._PollsGetStatusByUser.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/polls/get/status-by-user" else url }

fun Endpoint?.getPollsGetDetail(): String = this?._PollsGetDetail.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/polls/get/detail" else url }

fun Endpoint?.getPollsPostVote(): String = this?._PollsPostVote.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/polls/post/vote" else url }

fun Endpoint?.getPollsPostUnvote(): String = this?._PollsPostUnvote.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/polls/post/unvote" else url }

/**
 * The question getters read fields fed by getQasByZoneUrl, getQaUrl and getQasRelateUrl.
 */
fun Endpoint?.getQaquestionsGetByZone(): String = this?._QaquestionsGetByZone.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/qaquestions/get/by-zone" else url }

fun Endpoint?.getQaquestionsGetDetail(): String = this?._QaquestionsGetDetail.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/qaquestions/get/detail" else url }

fun Endpoint?.getQaquestionsGetRelated(): String = this?._QaquestionsGetRelated.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/qaquestions/get/related" else url }

fun Endpoint?.getQaanswersGetByQuestion(): String = this?._QaanswersGetByQuestion.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/qaanswers/get/by-question" else url }

fun Endpoint?.getQaanswersGetDetail(): String = this?._QaanswersGetDetail.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/qaanswers/get/detail" else url }

/**
 * Its field is filled from getQaAnswersIdsByUserUrl, not from getQaAnswersByUserUrl, which feeds
 * the by-user route just below.
 */
fun Endpoint?.getQaanswersGetStatusByUser(): String = this?._QaanswersGetStatusByUser.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/qaanswers/get/status-by-user" else url }

fun Endpoint?.getQaanswersGetByUser(): String = this?._QaanswersGetByUser.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/qaanswers/get/by-user" else url }

fun Endpoint?.getQaanswersPostUpvote(): String = this?._QaanswersPostUpvote.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/qaanswers/post/upvote" else url }

fun Endpoint?.getQaanswersPostDownvote(): String = this?._QaanswersPostDownvote.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/qaanswers/post/downvote" else url }

fun Endpoint?.getQaanswersPostUnvote(): String = this?._QaanswersPostUnvote.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/qaanswers/post/unvote" else url }

fun Endpoint?.getQaanswersPostCreate(): String = this?._QaanswersPostCreate.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/qaanswers/post/create" else url }

/**
 * Its field comes from getSpotlightUrl.
 */
fun Endpoint?.getSpotlightsGetFromTime(): String = this?._SpotlightsGetFromTime.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/spotlights/get/from-time" else url }

/**
 * Register, logout and verify are the auth getters. Verify sits further down and is fed by
 * postVerifyAppLoginUrl.
 */
fun Endpoint?.getAuthsPostRegister(): String = this?._AuthsPostRegister.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/auths/post/register" else url }

fun Endpoint?.getAuthsPostLogout(): String = this?._AuthsPostLogout.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/auths/post/logout" else url }

/**
 * The asset route reads the field filled from getUserInfoUrl.
 */
fun Endpoint?.getUsersGetAsset(): String = this?._UsersGetAsset.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/get/asset" else url }

fun Endpoint?.getUsersPostUpdateProfile(): String = this?._UsersPostUpdateProfile.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/post/update-profile" else url }

fun Endpoint?.getUsersPostUpdateSetting(): String = this?._UsersPostUpdateSetting.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/post/update-setting" else url }

fun Endpoint?.getCampaignsPostAction(): String = this?._CampaignsPostAction.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/campaigns/post/action" else url }

fun Endpoint?.getAuthsPostVerify(): String = this?._AuthsPostVerify.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/auths/post/verify" else url }

/**
 * Fed by getPublishersUrl. The publisher detail route below is fed by getPublisherDetailUrl
 * instead.
 */
fun Endpoint?.getPublishersGetHot(): String = this?._PublishersGetHot.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/publishers/get/hot" else url }

fun Endpoint?.getUsersPostSetBookmarkZone(): String = this?._UsersPostSetBookmarkZone.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/post/set-bookmark-zone" else url }

/**
 * The follow and unfollow zone routes read fields filled from postFollowCategoryUrl and
 * postUnfollowCategoryUrl.
 */
fun Endpoint?.getUsersPostFollowMultiZone(): String = this?._UsersPostFollowMultiZone.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/post/follow-multi-zone" else url }

fun Endpoint?.getUsersPostUnfollowZone(): String = this?._UsersPostUnfollowZone.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/users/post/unfollow-zone" else url }

/**
 * The field read here is filled from getSuggestedPublishersUrl.
 */
fun Endpoint?.getCategoriesGetSuggest(): String = this?._CategoriesGetSuggest.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/categories/get/suggest" else url }

fun Endpoint?.getPublishersGetDetail(): String = this?._PublishersGetDetail.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/publishers/get/detail" else url }

fun Endpoint?.getMessagesGetByUser(): String = this?._MessagesGetByUser.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/messages/get/by-user" else url }

/**
 * Its field is always null, so this getter returns its default every time. That default sits under
 * a v2 path, unlike the v1 content notify-new route above.
 */
fun Endpoint?.getNotifyNew(): String = this?._NotifyNew.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v2/messages/get/notify-new" else url }

/**
 * Returns the same string as getMarkMessageViewed for any Endpoint, because viewMessagesUrl fills
 * both fields and both defaults are equal.
 */
fun Endpoint?.getMessagesPostMarkViewed(): String = this?._MessagesPostMarkViewed.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/messages/post/mark-viewed" else url }

/**
 * Pairs with getSubscribeMessage in the same way: postSubTopicUrl fills both fields and the two
 * defaults match. The unsubscribe pair mirrors this with postUnsubTopicUrl.
 */
fun Endpoint?.getMessagesPostSub(): String = this?._MessagesPostSub.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/messages/post/sub" else url }

fun Endpoint?.getMessagesPostUnsub(): String = this?._MessagesPostUnsub.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/messages/post/unsub" else url }

/**
 * Always resolves to its v2 default, because its field has no constructor argument and stays null.
 */
fun Endpoint?.getMessagesByUser(): String = this?._MessagesByUser.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v2/messages/get/by-user" else url }

fun Endpoint?.getSubscribeMessage(): String = this?._SubscribeMessage.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/messages/post/sub" else url }

fun Endpoint?.getUnSubscribeMessage(): String = this?._UnSubscribeMessage.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/messages/post/unsub" else url }

fun Endpoint?.getMarkMessageViewed(): String = this?._MarkMessageViewed.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/messages/post/mark-viewed" else url }

/**
 * Always returns its default, because its field is fixed to null.
 */
fun Endpoint?.getDeleteMessage(): String = this?._DeleteMessage.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/messages/post/delete" else url }

/**
 * The topic detail route also has no constructor argument, so it always yields its default.
 */
fun Endpoint?.getGetTopicCommentDetail(): String = this?._GetTopicCommentDetail.let { url -> if (url.isNullOrEmpty()) "http://api.portal.example/v1/topics/get/detail" else url }

/**
 * The server's URL map, one field per route. A null field leaves the getter above on its default URL.
 * The constructor takes the names the config mapper passes; the fields carry the names the getters read.
 */
class Endpoint(
        getMultiZoneUrl: String? = null,
        getZoneUrl: String? = null,
        getArticleUrl: String? = null,
        getHotKeywordUrl: String? = null,
        getMultiArticlesUrl: String? = null,
        getMultipleZoneUrl: String? = null,
        getContinuousUrl: String? = null,
        getTrendingTopicUrl: String? = null,
        getVideosByZoneUrl: String? = null,
        getVideoDetailUrl: String? = null,
        getRelatedVideosUrl: String? = null,
        getSuggestVideosUrl: String? = null,
        getVideosByUserUrl: String? = null,
        getRelatedArticleUrl: String? = null,
        getBoxZoneUrl: String? = null,
        getBookmarksUrl: String? = null,
        getBookmarkCheckedIdsUrl: String? = null,
        AddBookmarkUrl: String? = null,
        DeleteBookmarkUrl: String? = null,
        syncBookmarkUrl: String? = null,
        clearBookmarkUrl: String? = null,
        getHistoryUrl: String? = null,
        DeleteHistoryUrl: String? = null,
        clearHistoryUrl: String? = null,
        syncHistoryUrl: String? = null,
        postReportUrl: String? = null,
        postReportsUrl: String? = null,
        postHideArticleUrl: String? = null,
        getZingChannelsUrl: String? = null,
        getZingChannelInfoUrl: String? = null,
        getCommentsUrl: String? = null,
        getCommentsAndReplyUrl: String? = null,
        getCommentsAndReplyByUserUrl: String? = null,
        postCommentUrl: String? = null,
        likeCommentUrl: String? = null,
        unlikeCommentUrl: String? = null,
        deteleCommentUrl: String? = null,
        getCommentDetailUrl: String? = null,
        subCommentUrl: String? = null,
        unsubCommentUrl: String? = null,
        getPollsByZoneUrl: String? = null,
        getPollsByUserUrl: String? = null,
        getPollStatusByUserUrl: String? = null,
        getPollDetailUrl: String? = null,
        votePollOptionUrl: String? = null,
        unVotePollOptionUrl: String? = null,
        getQasByZoneUrl: String? = null,
        getQaUrl: String? = null,
        getQasRelateUrl: String? = null,
        getQaAnswersUrl: String? = null,
        getQaAnswerDetailUrl: String? = null,
        getQaAnswersIdsByUserUrl: String? = null,
        getQaAnswersByUserUrl: String? = null,
        upvoteQaAnswerUrl: String? = null,
        downvoteQaAnswerUrl: String? = null,
        unVoteQaAnswerUrl: String? = null,
        postQaAnswerUrl: String? = null,
        getSpotlightUrl: String? = null,
        postRegisterUrl: String? = null,
        postLogoutUrl: String? = null,
        getUserInfoUrl: String? = null,
        postUpdateUserUrl: String? = null,
        postUpdateSettingUrl: String? = null,
        postCampaignActionUrl: String? = null,
        postVerifyAppLoginUrl: String? = null,
        getPublishersUrl: String? = null,
        postBookmarkZoneUrl: String? = null,
        postFollowCategoryUrl: String? = null,
        postUnfollowCategoryUrl: String? = null,
        getSuggestedPublishersUrl: String? = null,
        getPublisherDetailUrl: String? = null,
        getMessagesUrl: String? = null,
        viewMessagesUrl: String? = null,
        postSubTopicUrl: String? = null,
        postUnsubTopicUrl: String? = null
) {
    // Each field copies one constructor argument once and never changes. An empty string here also
    // sends the matching getter to its default, because the getters test with isNullOrEmpty.
    val _ContentsGetByMultiZone: String? = getMultiZoneUrl
    val _ContentsGetByZone: String? = getZoneUrl
    val _ContentsGetDetail: String? = getArticleUrl
    val _ContentsGetHotKeyword: String? = getHotKeywordUrl
    val _ContentsGetMultiDetail: String? = getMultiArticlesUrl
    val _ContentsGetMultiDetailByZone: String? = getMultipleZoneUrl
    val _ContentsGetNotifyNew: String? = getContinuousUrl
    val _ContentsGetTrendingTopic: String? = getTrendingTopicUrl
    val _VideosGetByZone: String? = getVideosByZoneUrl
    val _VideosGetDetail: String? = getVideoDetailUrl
    val _VideosGetRelated: String? = getRelatedVideosUrl
    val _VideosGetSuggest: String? = getSuggestVideosUrl
    // Set from getVideosByUserUrl and read by getFeedsGetByUser.
    val _FeedsGetByUser: String? = getVideosByUserUrl
    val _ContentsGetRelated: String? = getRelatedArticleUrl
    val _SboxsGetByZone: String? = getBoxZoneUrl
    val _UsersGetBookmark: String? = getBookmarksUrl
    val _UsersGetHasBookmark: String? = getBookmarkCheckedIdsUrl
    // AddBookmarkUrl and DeleteBookmarkUrl start with capital letters, as does DeleteHistoryUrl.
    // Named arguments must match that case exactly to reach these fields.
    val _UsersPostBookmark: String? = AddBookmarkUrl
    val _UsersPostRemoveBookmark: String? = DeleteBookmarkUrl
    val _UsersPostSyncBookmark: String? = syncBookmarkUrl
    val _UsersPostClearBookmark: String? = clearBookmarkUrl
    val _UsersGetHistory: String? = getHistoryUrl
    val _UsersPostRemoveHistory: String? = DeleteHistoryUrl
    val _UsersPostClearHistory: String? = clearHistoryUrl
    val _UsersPostSyncHistory: String? = syncHistoryUrl
    val _ReportsPostReport: String? = postReportUrl
    // Set from postReportsUrl and read by getReportsGetReasons.
    val _ReportsGetReasons: String? = postReportsUrl
    val _ReportsPostHide: String? = postHideArticleUrl
    val _ZalochannelsGetContentsByZone: String? = getZingChannelsUrl
    val _ZalochannelsGetChannelsZone: String? = getZingChannelInfoUrl
    val _CommentsGetByObj: String? = getCommentsUrl
    val _CommentsGetByUserAndObj: String? = getCommentsAndReplyUrl
    val _CommentsGetByUser: String? = getCommentsAndReplyByUserUrl
    val _CommentsPostCreate: String? = postCommentUrl
    val _CommentsPostLike: String? = likeCommentUrl
    val _CommentsPostUnlike: String? = unlikeCommentUrl
    val _CommentsPostDelete: String? = deteleCommentUrl
    val _CommentsGetDetail: String? = getCommentDetailUrl
    // Set from subCommentUrl. The unsubscribe field below takes unsubCommentUrl.
    val _NotificationsPostSub: String? = subCommentUrl
    val _NotificationsPostUnsub: String? = unsubCommentUrl
    val _PollsGetByZone: String? = getPollsByZoneUrl
    val _PollsGetByUser: String? = getPollsByUserUrl
    val _PollsGetStatusByUser: String? = getPollStatusByUserUrl
    val _PollsGetDetail: String? = getPollDetailUrl
    val _PollsPostVote: String? = votePollOptionUrl
    val _PollsPostUnvote: String? = unVotePollOptionUrl
    val _QaquestionsGetByZone: String? = getQasByZoneUrl
    val _QaquestionsGetDetail: String? = getQaUrl
    val _QaquestionsGetRelated: String? = getQasRelateUrl
    val _QaanswersGetByQuestion: String? = getQaAnswersUrl
    val _QaanswersGetDetail: String? = getQaAnswerDetailUrl
    // Set from getQaAnswersIdsByUserUrl and read by getQaanswersGetStatusByUser.
    val _QaanswersGetStatusByUser: String? = getQaAnswersIdsByUserUrl
    val _QaanswersGetByUser: String? = getQaAnswersByUserUrl
    val _QaanswersPostUpvote: String? = upvoteQaAnswerUrl
    val _QaanswersPostDownvote: String? = downvoteQaAnswerUrl
    val _QaanswersPostUnvote: String? = unVoteQaAnswerUrl
    val _QaanswersPostCreate: String? = postQaAnswerUrl
    val _SpotlightsGetFromTime: String? = getSpotlightUrl
    val _AuthsPostRegister: String? = postRegisterUrl
    val _AuthsPostLogout: String? = postLogoutUrl
    // Set from getUserInfoUrl and read by getUsersGetAsset.
    val _UsersGetAsset: String? = getUserInfoUrl
    val _UsersPostUpdateProfile: String? = postUpdateUserUrl
    val _UsersPostUpdateSetting: String? = postUpdateSettingUrl
    val _CampaignsPostAction: String? = postCampaignActionUrl
    // Set from postVerifyAppLoginUrl and read by getAuthsPostVerify.
    val _AuthsPostVerify: String? = postVerifyAppLoginUrl
    val _PublishersGetHot: String? = getPublishersUrl
    val _UsersPostSetBookmarkZone: String? = postBookmarkZoneUrl
    // Set from postFollowCategoryUrl and read by getUsersPostFollowMultiZone.
    val _UsersPostFollowMultiZone: String? = postFollowCategoryUrl
    val _UsersPostUnfollowZone: String? = postUnfollowCategoryUrl
    // Set from getSuggestedPublishersUrl and read by getCategoriesGetSuggest.
    val _CategoriesGetSuggest: String? = getSuggestedPublishersUrl
    val _PublishersGetDetail: String? = getPublisherDetailUrl
    val _MessagesGetByUser: String? = getMessagesUrl
    // This field and the next are both set from viewMessagesUrl, so they hold the same value for
    // every Endpoint. Reassigning one without the other would let their two getters disagree.
    val _MessagesPostMarkViewed: String? = viewMessagesUrl
    val _MarkMessageViewed: String? = viewMessagesUrl
    val _MessagesPostSub: String? = postSubTopicUrl
    // Shares postSubTopicUrl with the field above, just as the unsubscribe pair below shares
    // postUnsubTopicUrl.
    val _SubscribeMessage: String? = postSubTopicUrl
    val _MessagesPostUnsub: String? = postUnsubTopicUrl
    val _UnSubscribeMessage: String? = postUnsubTopicUrl
    // This field and the four after it are fixed to null and have no constructor argument, so
    // their getters always return their built-in defaults. To make one of them configurable, a
    // constructor argument must be assigned to it here.
    val _GetTagComment: String? = null
    val _NotifyNew: String? = null
    val _MessagesByUser: String? = null
    val _DeleteMessage: String? = null
    val _GetTopicCommentDetail: String? = null
}
