/*
 * Turns the remote client configuration into the app's settings, endpoint URLs, layout config and
 * themes, calling ClientConfigApi only when the matching cache has no usable snapshot. Settings,
 * endpoints and getConfig all read one shared ConfigData cache, so a fetch made for any of them
 * refreshes the data the others see. Themes come from a separate call and cache. Each loader
 * checks its cache without a lock, then checks again inside synchronized(this) before calling the
 * API, so threads that find a stale cache wait for one request instead of each sending their own.
 * The public methods then map the raw response into model objects: they parse delimited strings,
 * sort ad lists by index and fill gaps from Setting defaults.
 */
package com.welrerel.data.settings

import com.welrerel.app.AppFlavor
import com.welrerel.app.util.ZoneConfig as AppZoneConfig
import com.welrerel.data.appconfig.AdsContentBodyConfig
import com.welrerel.data.appconfig.AdsWelcomeMapper
import com.welrerel.data.appconfig.AppSettings
import com.welrerel.data.appconfig.toBookmarkSyncPopupSetting
import com.welrerel.data.appconfig.RemoteConfigResponse.ConfigData
import com.welrerel.data.appconfig.RemoteConfigResponse.RemoteConfig
import com.welrerel.data.appconfig.toLocalPushSetting
import com.welrerel.data.appconfig.toNoConnectionSetting
import com.welrerel.data.appconfig.toNotificationCenterSetting
import com.welrerel.data.appconfig.toOnBoardingSetting
import com.welrerel.data.appconfig.toPersonalBannerSetting
import com.welrerel.data.appconfig.toPersonalSetting
import com.welrerel.data.appconfig.toPlaceHolderSetting
import com.welrerel.data.appconfig.toPollSetting
import com.welrerel.data.appconfig.QaNewsTabMapper
import com.welrerel.data.appconfig.ReadArticleMapper
import com.welrerel.data.appconfig.RedDotMapper
import com.welrerel.data.appconfig.SpotlightMapper
import com.welrerel.data.appconfig.SuggestPublisherMapper
import com.welrerel.data.appconfig.TopicMapper
import com.welrerel.data.appconfig.VideoDetailV2Mapper
import com.welrerel.data.appconfig.ZingCampaignMapper
import com.welrerel.data.appconfig.ZoneConfig
import com.welrerel.data.appconfig.toClusterSetting
import com.welrerel.data.appconfig.toContentTypeSetting
import com.welrerel.data.appconfig.toDataPackageSetting
import com.welrerel.data.appconfig.toHistoryBannerSetting
import com.welrerel.data.appconfig.toHomePopupSetting
import com.welrerel.data.appconfig.toImagePresetSetting
import com.welrerel.data.appconfig.toInviteFriendSetting
import com.welrerel.data.remote.config.ThemeConfig2 as ThemeData
import com.welrerel.repository.api.SettingApi
import com.welrerel.repository.model.Cached
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.FeedbackReason
import com.welrerel.repository.model.PrZones
import com.welrerel.repository.model.RelatedArticle
import com.welrerel.repository.model.ReportReason
import com.welrerel.repository.model.TextSizeLayout
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.Config
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.exception.ApiException
import com.welrerel.repository.model.setting.AdsCommentSetting
import com.welrerel.repository.model.setting.AdsContentBodySetting
import com.welrerel.repository.model.setting.AdsPollSetting
import com.welrerel.repository.model.setting.AdsQaSetting
import com.welrerel.repository.model.setting.AdsVideoContentSetting
import com.welrerel.repository.model.setting.AdsVideoDetailSetting
import com.welrerel.repository.model.setting.AdsVideoRollSetting
import com.welrerel.repository.model.setting.ArticleSetting
import com.welrerel.repository.model.setting.BlockZoneSetting
import com.welrerel.repository.model.setting.ChannelSetting
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.ContentTypeSetting
import com.welrerel.repository.model.setting.ContentViewStackSetting
import com.welrerel.repository.model.setting.DescriptionShowHideSetting
import com.welrerel.repository.model.setting.HideSetting
import com.welrerel.repository.model.setting.ImageSetting
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.InAppNotiSetting
import com.welrerel.repository.model.setting.LiveScoreSetting
import com.welrerel.repository.model.setting.LogSetting
import com.welrerel.repository.model.setting.LoginSetting
import com.welrerel.repository.model.setting.PrContentRelatedSetting
import com.welrerel.repository.model.setting.PrVideoDetailBannerSetting
import com.welrerel.repository.model.setting.PrVideoDetailNativeSetting
import com.welrerel.repository.model.setting.PrZoneContentBannerSetting
import com.welrerel.repository.model.setting.PrZoneContentNativeSetting
import com.welrerel.repository.model.setting.PrZoneVideoBannerSetting
import com.welrerel.repository.model.setting.PrZoneVideoNativeSetting
import com.welrerel.repository.model.setting.ReloadSetting
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.SectionBoxesSetting
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.ShareSetting
import com.welrerel.repository.model.setting.TabSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.setting.UpdateSetting
import com.welrerel.repository.model.setting.VideoSetting
import com.welrerel.repository.model.setting.ZingCampaignSetting
import com.welrerel.repository.model.setting.ZoneSetting
import com.welrerel.repository.model.theme.Themes
import timber.log.Timber

/**
 * Implements SettingApi on top of a ClientConfigApi. The instance itself is the lock object for
 * every cache refresh, so the network calls for settings and for themes never run at the same
 * time.
 */
class SettingRepository(
    private val api: ClientConfigApi
) : SettingApi {

    /**
     * Holds the whole ConfigData response: the config read by fetchSetting and getConfig, and the
     * endpoint list read by fetchEndpoint. A snapshot is reused only while isValid holds and the
     * part the caller needs is non-null.
     */
    private val settingCache = Cached<ConfigData>(300000L)
    /**
     * Caches the theme payload separately, built with the same lifetime value as settingCache, so
     * theme freshness is tracked apart from the settings response.
     */
    private val themeCache = Cached<ThemeData>(300000L)

    /**
     * Builds the full Setting from the cached or freshly fetched config. appVersion and version
     * only matter when a network fetch happens; a valid cached snapshot is returned whatever they
     * are. Exceptions raised while loading propagate to the caller.
     */
    override fun fetchSetting(appVersion: String?, version: Int?): Setting {
        val remoteData = loadSettingsData(appVersion, version)
        // Most constructor arguments come from the nested settings block, so without it an
        // ApiException is thrown rather than returning a partial Setting. Many top-level sections
        // of remoteData are read with safe calls and simply leave null fields when absent.
        val settings = remoteData.settings ?: throw ApiException("settings is null")
        // Arguments are positional, so their order must match the Setting constructor. That
        // includes the two AdsVideoRollSetting values: the first is built from videoAds, the
        // second from videoAdsVideoV2. Ad lists drop entries whose converter returns null and are
        // sorted ascending by index. commentHints is split on '|', and dropLastWhile removes
        // trailing empty strings, so 'a|b|' gives [a, b]. listTopCmtArticleCondition is split on
        // ',' and only integers are kept, so '1,2,x,' gives [1, 2]. Title font sizes that are not
        // numbers become null.
        return Setting(
            buildAdsContentBodySetting(remoteData.ads),
            AdsCommentSetting(
                _ReportMessage = settings.nativeAdsReportMessage,
                _ReportDialogMessage = settings.nativeAdsReportPopupMsg,
                articleBottom = remoteData.commentAds?.articleBottom?.mapNotNull { it.toBody() }?.sortedWith(compareBy { it.index }),
                articleSide = remoteData.commentAds?.articleSide?.mapNotNull { it.toBody() }?.sortedWith(compareBy { it.index }),
                video = remoteData.commentAds?.video?.mapNotNull { it.toBody() }?.sortedWith(compareBy { it.index }),
                poll = remoteData.commentAds?.poll?.mapNotNull { it.toBody() }?.sortedWith(compareBy { it.index }),
                answerDetail = remoteData.commentAds?.answerDetail?.mapNotNull { it.toBody() }?.sortedWith(compareBy { it.index })
            ),
            AdsPollSetting(
                _ReportMessage = settings.nativeAdsReportMessage,
                _ReportDialogMessage = settings.nativeAdsReportPopupMsg,
                bottom = remoteData.pollAds?.bottom?.toAdsPoll()
            ),
            AdsQaSetting(
                _ReportMessage = settings.nativeAdsReportMessage,
                _ReportDialogMessage = settings.nativeAdsReportPopupMsg,
                questionBottom = remoteData.qaAds?.questionBottom?.toAdsQa(),
                questionRelated = remoteData.qaAds?.questionRelated?.mapNotNull { it.toAdsQa() }?.sortedWith(compareBy { it.index }),
                questionAnswerList = remoteData.qaAds?.questionAnswerList?.mapNotNull { it.toAdsQa() }?.sortedWith(compareBy { it.index }),
                answerBottom = remoteData.qaAds?.answerBottom?.toAdsQa()
            ),
            AdsVideoContentSetting(
                ads = remoteData.listVideoAds?.mapNotNull { it.toAdsVideos() }?.sortedWith(compareBy { it.index })
            ),
            AdsVideoDetailSetting(
                ads = remoteData.videoDetailVideoAds?.mapNotNull { it.toAdsVideos() }?.sortedWith(compareBy { it.index })
            ),
            AdsVideoRollSetting(
                _ReportMessage = settings.nativeAdsReportMessage,
                _ReportDialogMessage = settings.nativeAdsReportPopupMsg,
                offAdsCondition = remoteData.videoAds?.offAdsCondition,
                timeOutCondition = remoteData.videoAds?.timeOutCondition,
                durationCondition = remoteData.videoAds?.durationCondition,
                ggAdsBlacklist = remoteData.videoAds?.ggAdsBlacklist?.toHashSet(),
                ids = remoteData.videoAds?.ids?.mapNotNull { it.toAdsVideoRoll() }
            ),
            AdsVideoRollSetting(
                _ReportMessage = settings.nativeAdsReportMessage,
                _ReportDialogMessage = settings.nativeAdsReportPopupMsg,
                offAdsCondition = remoteData.videoAdsVideoV2?.offAdsCondition,
                timeOutCondition = remoteData.videoAdsVideoV2?.timeOutCondition,
                durationCondition = remoteData.videoAdsVideoV2?.durationCondition,
                ggAdsBlacklist = remoteData.videoAdsVideoV2?.ggAdsBlacklist?.toHashSet(),
                ids = remoteData.videoAdsVideoV2?.ids?.mapNotNull { it.toAdsVideoRoll() }
            ),
            remoteData.welcomeAds?.let { AdsWelcomeMapper.toAdsWelcomeSetting(it) },
            ArticleSetting(
                relatedArticle = RelatedArticle(
                    zoneId = remoteData.articleViewRelatedSection?.zoneId,
                    _NumberOfItems = remoteData.articleViewRelatedSection?.addedItems,
                    _Interval = remoteData.articleViewRelatedSection?.refreshInterval
                ),
                _ArticleTopCommentGroup = settings.articleTopCommentGroup,
                showArticleTimeLimit = settings.showArticleTimeLimit
            ),
            BlockZoneSetting(
                _MaxBlockPublishers = settings.maxBlockPublishers
            ),
            toBookmarkSyncPopupSetting(remoteData.bookmarkMng),
            ChannelSetting(
                _MaxChannelContents = settings.maxChannelContents,
                channelVideoTab = remoteData.channelVideoTab?.toChannelContentTab(),
                channelNewsTab = remoteData.channelNewsTab?.toChannelContentTab()
            ),
            remoteData.clusterFilter?.let { it.toClusterSetting() },
            CommentSetting(
                _MaxHotComments = settings.maxHotComments,
                _Hints = settings.commentHints?.split("|")?.dropLastWhile(String::isEmpty),
                _SuggestReplyCondition = settings.suggestReplyCondition,
                _ListTopComment = settings.listTopCmtArticleCondition?.split(",")?.dropLastWhile(String::isEmpty)?.mapNotNull(String::toIntOrNull),
                _EnableHideCommentBoxArticle = settings.articleCmtBoxHiddenEnable,
                _CommentCollapseMin = settings.commentCollapseMin
            ),
            ContentViewStackSetting(
                _ArticleViewCloseBtnCondition = settings.articleViewCloseBtnCondition
            ),
            remoteData.dataPackageMenu.toDataPackageSetting(),
            DescriptionShowHideSetting(
                _ShowFeedArticleDes = settings.showFeedArticleDes
            ),
            HideSetting(
                _HideArticleDefaultReasons = parseFeedbackReasons(settings.hideArticleDefaultReasons),
                _PopupHideArticleMsg = settings.popupHideArticleMsg
            ),
            remoteData.historyMng.toHistoryBannerSetting(),
            remoteData.homePopup.toHomePopupSetting(),
            ImageSetting(
                _Presets = settings.listPreset?.toList()
            ),
            remoteData.imagePreset.toImagePresetSetting(),
            ImpressionSetting(
                _ImpsLogSize = settings.impsLogSize,
                _ImpsLogTime = settings.impsLogTime
            ),
            InAppNotiSetting(
                inAppNotiDefaultHeadline = settings.inappNotiDefaultHeadline,
                notiCommentTitle = settings.notifications?.notiCommentTitle,
                notiTagTitle = settings.notifications?.notiTagTitle
            ),
            remoteData.inviteFriend.toInviteFriendSetting(),
            LiveScoreSetting(
                _Url = settings.livescoreUrl
            ),
            toLocalPushSetting(remoteData.localPush),
            LoginSetting(
                _LoginFacebook = settings.loginFacebook,
                _AutoLoginZalo = settings.autoLoginZalo,
                _AutoLoginInterval = settings.autoLoginInterval,
                _AutoLoginAfterLogoutInterval = settings.userLogoutALZInterval,
                _AutoLoginZaloOldVersion = settings.autoLoginZaloOldVersion
            ),
            LogSetting(
                _MaxArticleLog = settings.logArticles,
                _MaxVideoLog = settings.logVideos,
                _MaxChannelLog = settings.logChannels
            ),
            toNoConnectionSetting(remoteData.noConnectionMode),
            toOnBoardingSetting(remoteData.onBoarding),
            toPersonalBannerSetting(remoteData.personalTabBanner),
            toPersonalSetting(remoteData.userInfo),
            toPlaceHolderSetting(remoteData.placeHolder),
            toPollSetting(remoteData.pollNewsTab),
            PrContentRelatedSetting(
                _ReportMessage = settings.nativeAdsReportMessage,
                _ReportDialogMessage = settings.nativeAdsReportPopupMsg,
                ads = remoteData.articlePr?.mapNotNull { it.toPrRelatedsContent() }?.sortedWith(compareBy { it.index })
            ),
            PrVideoDetailBannerSetting(
                ads = buildPrZones(remoteData.videoDetailPrBanner)
            ),
            PrVideoDetailNativeSetting(
                _ReportMessage = settings.nativeAdsReportMessage,
                _ReportDialogMessage = settings.nativeAdsReportPopupMsg,
                ads = buildPrZones(remoteData.videoDetailPr)
            ),
            PrZoneContentBannerSetting(
                ads = buildPrZones(remoteData.listPrBanner)
            ),
            PrZoneContentNativeSetting(
                _ReportMessage = settings.nativeAdsReportMessage,
                _ReportDialogMessage = settings.nativeAdsReportPopupMsg,
                ads = buildPrZones(remoteData.listPr)
            ),
            PrZoneVideoBannerSetting(
                ads = buildPrZones(remoteData.videoListPrBanner)
            ),
            PrZoneVideoNativeSetting(
                _ReportMessage = settings.nativeAdsReportMessage,
                _ReportDialogMessage = settings.nativeAdsReportPopupMsg,
                ads = buildPrZones(remoteData.videoListPr)
            ),
            remoteData.listReadArticlesGroup?.let { ReadArticleMapper.toReadArticleSetting(it) },
            remoteData.videoTabRedDot?.let { RedDotMapper.toRedDotSetting(it) },
            ReloadSetting(
                _TimeReloadApp = settings.timeReloadApp
            ),
            ReportSetting(
                _ReportArticleReasons = parseReportReasons(settings.reportArticleReasons),
                _ReportVideoReasons = parseReportReasons(settings.reportVideoReasons),
                _ReportCommentReasons = parseReportReasons(settings.reportCommentReasons),
                _PopupReportArticleMsg = settings.popupReportArticleMsg,
                _PopupReportVideoMsg = settings.popupReportVideoMsg,
                _PopupReportCommentMsg = settings.popupReportCommentMsg
            ),
            SectionBoxesSetting(
                _SectionBoxesEnable = settings.sectionBoxesEnable?.toList()
            ),
            ShareSetting(
                _ShareZalo = settings.shareZalo,
                _ShareFacebook = settings.shareFacebook,
                _ShareFacebookMess = settings.shareFacebookMess,
                _ShareAppsflyer = settings.shareAF
            ),
            remoteData.spotlight?.let { SpotlightMapper.toSpotlightSetting(it) },
            remoteData.video_detail_v2?.let { VideoDetailV2Mapper.toVideoDetailV2Setting(it) },
            SuggestPublisherMapper.toSuggestPublisherSetting(remoteData.suggestedPublishers),
            TabSetting(
                eventIcon = remoteData.eventTab?.eventIcon,
                eventIconSelected = remoteData.eventTab?.eventIconSelected,
                eventIndex = remoteData.eventTab?.eventIndex,
                eventNavBarTitle = remoteData.eventTab?.navBarTitle,
                eventNavBarBg = remoteData.eventTab?.navBarBg,
                eventNavBarRightIcon = remoteData.eventTab?.navBarRightIcon,
                eventNavBarRightScheme = remoteData.eventTab?.navBarRightScheme,
                eventNavBarLeftIcon = remoteData.eventTab?.navBarLeftIcon,
                eventNavBarLeftScheme = remoteData.eventTab?.navBarLeftScheme,
                eventScheme = remoteData.eventTab?.eventScheme,
                eventTabBarBg = remoteData.eventTab?.tabBarBg,
                appNavBarBg = settings.appNavBarBg,
                appTabBarBg = settings.appTabBarBg
            ),
            TextSizeLayoutSetting(
                _SmallLayoutPhone = parseTextSizeLayout(settings.phoneListArticleFontSize),
                _LargeLayoutPhone = parseTextSizeLayout(settings.phoneFeedArticleFontSize),
                _SmallLayoutTablet = parseTextSizeLayout(settings.tabletListArticleFontSize),
                _LargeLayoutTablet = parseTextSizeLayout(settings.tabletFeedArticleFontSize)
            ),
            TitleSizeLayoutSetting(
                _SmallLayoutPhone = settings.phoneListTitleFontSize?.toFloatOrNull(),
                _LargeLayoutPhone = settings.phoneFeedTitleFontSize?.toFloatOrNull(),
                _SmallLayoutTablet = settings.tabletListTitleFontSize?.toFloatOrNull(),
                _LargeLayoutTablet = settings.tabletFeedTitleFontSize?.toFloatOrNull()
            ),
            UpdateSetting(
                _LatestVersion = settings.lastestVersion,
                _Title = settings.titleUpdate,
                _Message = settings.messageUpdate,
                _Link = settings.linkUpdate,
                _PositiveAction = settings.buttonYes,
                _NegativeAction = settings.buttonNo,
                _UpdateType = settings.statusUpdate.let { status ->
                    when (status) {
                        // statusUpdate 0 turns the update prompt off and 1 lets the user choose.
                        // Every other value, such as 2, falls to FORCE below, so unknown statuses
                        // force the update rather than being ignored.
                        0 -> UpdateSetting.Type.DISABLE
                        1 -> UpdateSetting.Type.USER_CHOICE
                        else -> UpdateSetting.Type.FORCE
                    }
                }
            ),
            QaNewsTabMapper.toQaNewsTabSetting(
                remoteData.qaNewsTab,
                remoteData.qaRelatedView?.toQaRelated()
            ),
            VideoSetting(
                _Format = settings.videoFormat.let { format ->
                    when (format) {
                        // Only videoFormat 1 selects HLS; 0 or any other value plays as MP4.
                        1 -> VideoSetting.Format.HLS
                        else -> VideoSetting.Format.MP4
                    }
                },
                _ArticleMode = settings.articleMode.let { mode ->
                    when (mode) {
                        // articleMode 1 opens the video in DETAIL mode; every other value falls
                        // back to PLAY.
                        1 -> VideoSetting.ArticleMode.DETAIL
                        else -> VideoSetting.ArticleMode.PLAY
                    }
                },
                _Mute = settings.tapForSoundText,
                _Interval = settings.tapForSoundShowingTime,
                _ArticleVideoAutoPlay = settings.articleVideoAutoPlay,
                _ListVideoAutoPlay = settings.listVideoAutoPlay,
                _ListVideoAutoPlayNext = settings.listVideoAutoPlayNext
            ),
            ZingCampaignSetting(
                campaigns = remoteData.refInstallCampaign?.mapNotNull { ZingCampaignMapper.toZingCampaign(it) }
            ),
            buildZoneSetting(settings),
            settings.notifications?.let { toNotificationCenterSetting(it) },
            remoteData.topicSetting?.let { TopicMapper.toTopicSetting(it) },
            settings.contentType?.let { it.toContentTypeSetting() }
        )
    }

    /**
     * Turns the named endpoint list from the shared cache into an Endpoint. Each field is looked
     * up by its route key, and a key the server omits leaves that URL null instead of failing.
     */
    override fun fetchEndpoint(appVersion: String?, version: Int?): Endpoint {
        // The map is rebuilt from the cached list on every call. If two entries share a name,
        // associate keeps the last one.
        val map = loadEndpointMap(appVersion, version)
        // Keys are exact strings and must match the server's names character for character; a key
        // that does not match silently yields null.
        return Endpoint(
            getMultiZoneUrl = map["contents/get/by-multi-zone"],
            getZoneUrl = map["contents/get/by-zone"],
            getArticleUrl = map["contents/get/detail"],
            getHotKeywordUrl = map["contents/get/hot-keyword"],
            getMultiArticlesUrl = map["contents/get/multi-detail"],
            getMultipleZoneUrl = map["contents/get/multi-detail-by-zone"],
            getContinuousUrl = map["contents/get/notify-new"],
            getTrendingTopicUrl = map["contents/get/trending-topic"],
            getVideosByZoneUrl = map["videos/get/by-zone"],
            getVideoDetailUrl = map["videos/get/detail"],
            getRelatedVideosUrl = map["videos/get/related"],
            getSuggestVideosUrl = map["videos/get/suggest"],
            getVideosByUserUrl = map["feeds/get/by-user"],
            getRelatedArticleUrl = map["contents/get/related"],
            getBoxZoneUrl = map["sboxs/get/by-zone"],
            getBookmarksUrl = map["users/get/bookmark"],
            getBookmarkCheckedIdsUrl = map["users/get/has-bookmark"],
            AddBookmarkUrl = map["users/post/bookmark"],
            DeleteBookmarkUrl = map["users/post/remove-bookmark"],
            syncBookmarkUrl = map["users/post/sync-bookmark"],
            clearBookmarkUrl = map["users/post/clear-bookmark"],
            getHistoryUrl = map["users/get/history"],
            DeleteHistoryUrl = map["users/post/remove-history"],
            clearHistoryUrl = map["users/post/clear-history"],
            syncHistoryUrl = map["users/post/sync-history"],
            postReportUrl = map["reports/post/report"],
            postReportsUrl = map["reports/get/reasons"],
            postHideArticleUrl = map["reports/post/hide"],
            getZingChannelsUrl = map["zalochannels/get/contents-by-zone"],
            getZingChannelInfoUrl = map["zalochannels/get/channels-zone"],
            getCommentsUrl = map["comments/get/by-obj"],
            getCommentsAndReplyUrl = map["comments/get/by-user-and-obj"],
            getCommentsAndReplyByUserUrl = map["comments/get/by-user"],
            postCommentUrl = map["comments/post/create"],
            likeCommentUrl = map["comments/post/like"],
            unlikeCommentUrl = map["comments/post/unlike"],
            deteleCommentUrl = map["comments/post/delete"],
            getCommentDetailUrl = map["comments/get/detail"],
            subCommentUrl = map["notifications/post/sub"],
            unsubCommentUrl = map["notifications/post/unsub"],
            getPollsByZoneUrl = map["polls/get/by-zone"],
            getPollsByUserUrl = map["polls/get/by-user"],
            getPollStatusByUserUrl = map["polls/get/status-by-user"],
            getPollDetailUrl = map["polls/get/detail"],
            votePollOptionUrl = map["polls/post/vote"],
            unVotePollOptionUrl = map["polls/post/unvote"],
            getQasByZoneUrl = map["qaquestions/get/by-zone"],
            getQaUrl = map["qaquestions/get/detail"],
            getQasRelateUrl = map["qaquestions/get/related"],
            getQaAnswersUrl = map["qaanswers/get/by-question"],
            getQaAnswerDetailUrl = map["qaanswers/get/detail"],
            getQaAnswersIdsByUserUrl = map["qaanswers/get/status-by-user"],
            getQaAnswersByUserUrl = map["qaanswers/get/by-user"],
            upvoteQaAnswerUrl = map["qaanswers/post/upvote"],
            downvoteQaAnswerUrl = map["qaanswers/post/downvote"],
            unVoteQaAnswerUrl = map["qaanswers/post/unvote"],
            postQaAnswerUrl = map["qaanswers/post/create"],
            getSpotlightUrl = map["spotlights/get/from-time"],
            postRegisterUrl = map["auths/post/register"],
            postLogoutUrl = map["auths/post/logout"],
            getUserInfoUrl = map["users/get/asset"],
            postUpdateUserUrl = map["users/post/update-profile"],
            postUpdateSettingUrl = map["users/post/update-setting"],
            postCampaignActionUrl = map["campaigns/post/action"],
            postVerifyAppLoginUrl = map["auths/post/verify"],
            getPublishersUrl = map["publishers/get/hot"],
            postBookmarkZoneUrl = map["users/post/set-bookmark-zone"],
            postFollowCategoryUrl = map["users/post/follow-multi-zone"],
            postUnfollowCategoryUrl = map["users/post/unfollow-zone"],
            getSuggestedPublishersUrl = map["categories/get/suggest"],
            getPublisherDetailUrl = map["publishers/get/detail"],
            getMessagesUrl = map["messages/get/by-user"],
            viewMessagesUrl = map["messages/post/mark-viewed"],
            postSubTopicUrl = map["messages/post/sub"],
            postUnsubTopicUrl = map["messages/post/unsub"]
        )
    }

    /**
     * Returns a config object of the requested type, derived from the cached settings, or null
     * when the type is not handled.
     */
    override fun <T : Config> getConfig(clazz: Class<T>): T? {
        // Passes null for both version arguments, so a cache miss here fetches without them.
        // Loading failures such as ApiException are thrown here, outside the try, and reach the
        // caller.
        val remoteData = loadSettingsData(null, null)
        return try {
            resolveConfig(remoteData, clazz)
        } catch (e: Exception) {
            // Any exception thrown while resolving is mapped to null instead of propagating.
            null
        }
    }

    /**
     * Builds Themes from the theme cache or a fresh theme fetch. Theme entries whose conversion
     * returns null are dropped, and a missing themes array leaves configs null.
     */
    override fun fetchThemes(appVersion: String?, version: Int?): Themes {
        val themeData = loadThemeData(appVersion, version)
        return Themes(
            resource = themeData.defaultTheme,
            configs = themeData.themes?.mapNotNull { it.toThemeConfig() }
        )
    }

    /**
     * Returns the RemoteConfig part of the cached ConfigData. It fetches and caches a new response
     * when the snapshot is missing, no longer valid, or has no config.
     */
    private fun loadSettingsData(appVersion: String?, version: Int?): RemoteConfig {
        // Logs the appVersion argument on every call, whether or not the cache is hit.
        Timber.d("Session %s", appVersion)
        // Fast path without locking. The value is read once into a local, so the null checks and
        // the return use the same snapshot even if another thread updates the cache meanwhile.
        val snapshot = settingCache.value
        val snapshotConfig = snapshot?.config
        // A snapshot stored by loadEndpointMap may be valid yet lack config; in that case this
        // check fails and the code goes on to a fetch.
        if (snapshot != null && settingCache.isValid && snapshotConfig != null) {
            return snapshotConfig
        }
        // Checks again under the lock, so a thread that waited here while another refreshed the
        // cache finds the new snapshot and skips a second request.
        return synchronized(this) {
            val retriedSnapshot = settingCache.value
            val retriedConfig = retriedSnapshot?.config
            if (retriedSnapshot != null && settingCache.isValid && retriedConfig != null) {
                retriedConfig
            } else {
                // The request runs synchronously on the calling thread through execute(). A null
                // body or null data raises ApiException.
                val data = api.getClientConfig(appVersion, version).execute().body()?.data
                    ?: throw ApiException("result is null")
                // The config check comes before update, so a response without config throws and
                // the previous snapshot stays in place.
                val config = data.config ?: throw ApiException("config is null")
                // Stores the whole response, endpoints included, so a later fetchEndpoint can
                // reuse it without another request.
                settingCache.update(data, true)
                config
            }
        }
    }

    /**
     * Uses the same double-checked pattern as loadSettingsData, but keyed on the endpoints part.
     * It returns a name-to-URL map and fetches again when the snapshot has no endpoints.
     */
    private fun loadEndpointMap(appVersion: String?, version: Int?): Map<String?, String?> {
        val snapshot = settingCache.value
        val snapshotEndpoints = snapshot?.endpoints
        if (snapshot != null && settingCache.isValid && snapshotEndpoints != null) {
            return snapshotEndpoints.associate { it.name to it.endpoint }
        }
        return synchronized(this) {
            val retriedSnapshot = settingCache.value
            val retriedEndpoints = retriedSnapshot?.endpoints
            if (retriedSnapshot != null && settingCache.isValid && retriedEndpoints != null) {
                retriedEndpoints.associate { it.name to it.endpoint }
            } else {
                val data = api.getClientConfig(appVersion, version).execute().body()?.data
                    ?: throw ApiException("result is null")
                // Throws before caching when endpoints are absent, leaving the old snapshot
                // untouched. A response that has endpoints but no config is still cached, and
                // loadSettingsData will fetch again because of it.
                val endpoints = data.endpoints ?: throw ApiException("endpoints is null")
                settingCache.update(data, true)
                endpoints.associate { it.name to it.endpoint }
            }
        }
    }

    /**
     * Maps settings to a Config for the requested class. Only LayoutConfig and classes assignable
     * to it are handled; any other class, or a null settings block, gives null.
     */
    private fun <T : Config?> resolveConfig(remoteData: RemoteConfig, clazz: Class<T>): T? {
        val settings = remoteData.settings ?: return null
        return when {
            // isAssignableFrom is called on LayoutConfig, so this branch matches when clazz is
            // LayoutConfig or one of its subclasses.
            LayoutConfig::class.java.isAssignableFrom(clazz) -> {
                @Suppress("UNCHECKED_CAST")
                when (settings.defaultMode) {
                    // defaultMode 1 selects LARGE; any other value, for example 0 or 2, gives
                    // SMALL.
                    1 -> LayoutConfig.LARGE
                    else -> LayoutConfig.SMALL
                } as T
            }
            else -> null
        }
    }

    /**
     * Returns the cached theme payload, or else fetches it under the shared lock with the fixed
     * config key theme_1 and caches it.
     */
    private fun loadThemeData(appVersion: String?, version: Int?): ThemeData {
        val snapshot = themeCache.value
        // Unlike the settings loader, any valid non-null snapshot is reused, because ThemeData is
        // cached as a whole.
        if (snapshot != null && themeCache.isValid) {
            return snapshot
        }
        return synchronized(this) {
            val retriedSnapshot = themeCache.value
            if (retriedSnapshot != null && themeCache.isValid) {
                retriedSnapshot
            } else {
                val data = api.getClientConfigWithVersion(
                    appVersion,
                    "theme_1",
                    version
                ).execute().body()?.data
                // A null body, null data or null config all end in the same ApiException, and
                // nothing is cached in those cases.
                val themeData = data?.config ?: throw ApiException("result is null")
                themeCache.update(themeData, true)
                themeData
            }
        }
    }

    /**
     * Keeps only content-body ad configs with modeType 3 or 31, orders them, and converts each
     * one, dropping entries whose conversion returns null. A null input array gives a setting with
     * null ads.
     */
    private fun buildAdsContentBodySetting(configs: Array<AdsContentBodyConfig>?): AdsContentBodySetting {
        // Mode 31 entries come before mode 3 entries; within a mode they are ordered by index.
        val values = configs
            ?.filter { it.modeType == 3 || it.modeType == 31 }
            ?.sortedWith { left, right ->
                if (left.modeType == right.modeType) {
                    // Within the same mode the order is by ascending index, so indexes 5 and 2
                    // come out as 2 then 5.
                    left.index - right.index
                } else {
                    // Across modes the 31 entry sorts first, whichever side of the comparison it
                    // is on. For example (3, index 1), (31, index 5), (31, index 2) become (31,
                    // 2), (31, 5), (3, 1).
                    when {
                        left.modeType == 3 -> 1
                        left.modeType == 31 -> -1
                        else -> left.index - right.index
                    }
                }
            }
            ?.mapNotNull { it.toAdsContentBody() }
        return AdsContentBodySetting(ads = values)
    }

    /**
     * Builds the zone setting from the raw settings. Arguments are positional, and each zone list
     * parsed by Setting.getZones falls back to the matching Setting default when parsing gives
     * null.
     */
    private fun buildZoneSetting(settings: AppSettings): ZoneSetting {
        // fixedZones falls back to an empty list rather than a Setting default; the hot zone may
        // then be added to it.
        val fixedZones = (Setting.getZones(settings.fixedZones, true) ?: emptyList<Zone>())
            .toMutableList()
            .also { zones ->
                val hotZone = AppZoneConfig.hotZone()
                // indexOf relies on Zone equality, so a hot zone the server already sent is not
                // added a second time.
                val hotZoneIndex = zones.indexOf(hotZone)
                // The hot zone goes to the front only when it is missing and the build flavor has
                // no hot default tab. For example, server zones [A, B] become [hot, A, B].
                if (hotZoneIndex < 0 && !AppFlavor.hasHotDefaultTab()) {
                    zones.add(0, hotZone)
                }
            }
        // The third and fourth arguments are always null here. topPublishers and domainIcon fall
        // back to their defaults before getTopPublishers runs, and default video zones drop
        // entries that fail to convert. The contentType argument is never null because it falls
        // back to a new ContentTypeSetting, unlike the nullable contentType at the end of
        // fetchSetting.
        return ZoneSetting(
            settings.maxArticles,
            settings.maxVideos,
            null,
            null,
            Setting.getZones(settings.allZones, false) ?: Setting.allZones,
            fixedZones,
            Setting.getZones(settings.regions, false) ?: Setting.regions,
            Setting.getZones(settings.defaultZones, false) ?: Setting.defaultZones,
            Setting.getZones(settings.updatedZones, false) ?: Setting.updateZones,
            Setting.getZones(settings.excludedZones, false) ?: Setting.excludedZones,
            Setting.getChangeZones(settings.changedZones) ?: Setting.changedZones,
            Setting.getTopPublishers(
                settings.topPublishers ?: Setting.topPublishers,
                settings.domainIcon ?: Setting.domainIcon
            ),
            settings.defaultVideoZones?.mapNotNull { it.toVideoZone() }
                ?: Setting.defaultVideoZones,
            settings.domainIcon,
            settings.pubProfileTabsName,
            settings.showLastestNewsButton,
            settings.showCounter,
            settings.pageRequestCounter,
            settings.insertedArticlesCount,
            settings.recommendListRefreshInterval,
            settings.feedName,
            settings.defaultZoneNewsTab,
            settings.stepToShowTripleCell,
            settings.feedThumbURL?.toList(),
            settings.feedEmptyScreenMsg,
            settings.contentType?.let { it.toContentTypeSetting() } ?: ContentTypeSetting()
        )
    }

    /**
     * Converts PR zone configs, dropping those whose conversion gives null, and sorts them by
     * index. sortedWith is stable, so equal indexes keep the server's order; a null array stays
     * null.
     */
    private fun buildPrZones(zones: Array<ZoneConfig>?): List<PrZones>? {
        return zones
            ?.mapNotNull { zone -> zone.toPrZones() }
            ?.sortedWith(compareBy { zone -> zone.index })
    }

    /**
     * Reads up to seven comma-separated sizes by position, from xxSmall to xxLarge. Missing or
     * non-numeric positions become null, and positions after the seventh are ignored. For example
     * '12,14,,16' gives 12, 14, null, 16 followed by three nulls.
     */
    private fun parseTextSizeLayout(raw: String?): TextSizeLayout {
        // orEmpty makes a null string produce a layout with every size null instead of failing.
        val values = raw?.split(",")?.dropLastWhile(String::isEmpty).orEmpty()
        return TextSizeLayout(
            xxSmall = values.getOrNull(0)?.toFloatOrNull(),
            xSmall = values.getOrNull(1)?.toFloatOrNull(),
            small = values.getOrNull(2)?.toFloatOrNull(),
            medium = values.getOrNull(3)?.toFloatOrNull(),
            large = values.getOrNull(4)?.toFloatOrNull(),
            xLarge = values.getOrNull(5)?.toFloatOrNull(),
            xxLarge = values.getOrNull(6)?.toFloatOrNull()
        )
    }

    /**
     * Parses comma-separated 'type|content' pairs into ReportReason objects; null input gives
     * null.
     */
    private fun parseReportReasons(raw: String?): List<ReportReason>? {
        return raw?.split(",")
            ?.dropLastWhile(String::isEmpty)
            ?.mapNotNull { entry ->
                val parts = entry.split("|").dropLastWhile(String::isEmpty)
                // Entries with fewer than two parts after trailing empties are removed are
                // dropped, so 'spam|' and 'spam' both disappear; parts after the second are
                // ignored. For example 'spam|Spam post,x' yields one reason, with type spam and
                // content 'Spam post'.
                if (parts.size < 2) {
                    null
                } else {
                    // parts[0] becomes the type and parts[1] the content, even though content is
                    // the first named argument here.
                    ReportReason(
                        content = parts[1],
                        type = parts[0]
                    )
                }
            }
    }

    /**
     * Uses the same 'type|content' format and dropping rules as parseReportReasons, but produces
     * the FeedbackReason list that fetchSetting passes into HideSetting.
     */
    private fun parseFeedbackReasons(raw: String?): List<FeedbackReason>? {
        return raw?.split(",")
            ?.dropLastWhile(String::isEmpty)
            ?.mapNotNull { entry ->
                val parts = entry.split("|").dropLastWhile(String::isEmpty)
                if (parts.size < 2) {
                    null
                } else {
                    FeedbackReason(
                        content = parts[1],
                        type = parts[0]
                    )
                }
            }
    }
}
