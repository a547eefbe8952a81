/*
 * Models the whole remote configuration payload for Gson: a top-level data object holding an
 * endpoint list and a config object. RemoteConfig groups the AppSettings block with per-feature
 * objects and arrays of zone configs, so one parse yields the full tree. Every field is a nullable
 * val defaulting to null, so an absent branch stays null and readers must check each level, as in
 * data?.config?.settings.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class RemoteConfigResponse {

    @SerializedName("data")
    val data: ConfigData? = null

    /**
     * Wrapper for the data key. Endpoints and config are independent, so either can be present
     * without the other.
     */
    class ConfigData {

        /**
         * Endpoints arrive as an array of name and endpoint pairs rather than a map, so duplicate
         * names are not merged here.
         */
        @SerializedName("endpoints")
        val endpoints: Array<Endpoint2>? = null

        @SerializedName("config")
        val config: RemoteConfig? = null
    }

    /**
     * Each key maps straight to a typed object with no validation, so a value of the wrong JSON
     * shape makes the whole parse throw rather than only this field.
     */
    class RemoteConfig {

        @SerializedName("settings")
        val settings: AppSettings? = null

        @SerializedName("ads")
        val ads: Array<AdsContentBodyConfig>? = null

        @SerializedName("commentAds")
        val commentAds: ArticleAdsConfig? = null

        @SerializedName("pollAds")
        val pollAds: AdsBottomContainerDto? = null

        @SerializedName("qaAds")
        val qaAds: QaConfig? = null

        /**
         * The Pr, PrBanner and VideoAds keys all use ZoneConfig as their element type, so one type
         * serves several placements. An empty array and a missing key stay distinct states.
         */
        @SerializedName("articlePr")
        val articlePr: Array<ZoneConfig>? = null

        @SerializedName("listPr")
        val listPr: Array<ZoneConfig>? = null

        @SerializedName("listPrBanner")
        val listPrBanner: Array<ZoneConfig>? = null

        @SerializedName("listVideoAds")
        val listVideoAds: Array<ZoneConfig>? = null

        /**
         * Two keys, video_ads and video_ads_video_v2, both parse into AdsVideoRollConfig.
         */
        @SerializedName("video_ads")
        val videoAds: AdsVideoRollConfig? = null

        @SerializedName("video_ads_video_v2")
        val videoAdsVideoV2: AdsVideoRollConfig? = null

        @SerializedName("videoListPr")
        val videoListPr: Array<ZoneConfig>? = null

        @SerializedName("videoListPrBanner")
        val videoListPrBanner: Array<ZoneConfig>? = null

        @SerializedName("videoDetailPr")
        val videoDetailPr: Array<ZoneConfig>? = null

        @SerializedName("videoDetailPrBanner")
        val videoDetailPrBanner: Array<ZoneConfig>? = null

        @SerializedName("videoDetailVideoAds")
        val videoDetailVideoAds: Array<ZoneConfig>? = null

        /**
         * channelVideoTab and channelNewsTab share the ChannelTabDto shape.
         */
        @SerializedName("channelVideoTab")
        val channelVideoTab: ChannelTabDto? = null

        @SerializedName("channelNewsTab")
        val channelNewsTab: ChannelTabDto? = null

        @SerializedName("qaNewsTab")
        val qaNewsTab: QaBodySetting? = null

        @SerializedName("qaRelatedView")
        val qaRelatedView: QaRelatedConfig? = null

        @SerializedName("userInfo")
        val userInfo: PersonalSettingDto? = null

        @SerializedName("welcomeAds")
        val welcomeAds: AdsWelcomeConfig? = null

        /**
         * Declared internal, so only this module can read eventTab, unlike the other fields, which
         * are public.
         */
        @SerializedName("eventTab")
        internal val eventTab: NavBarEventDto? = null

        @SerializedName("articleViewRelatedSection")
        val articleViewRelatedSection: InsertZoneConfig? = null

        @SerializedName("listReadArticlesGroup")
        val listReadArticlesGroup: ReadArticleConfig? = null

        @SerializedName("personalTabBanner")
        val personalTabBanner: PersonalBannerSettingDto? = null

        @SerializedName("homePopup")
        val homePopup: HomePopupDto? = null

        @SerializedName("historyMng")
        val historyMng: HistoryBannerDto? = null

        /**
         * The object read from this key is what toBookmarkSyncPopupSetting takes as input.
         */
        @SerializedName("bookmarkMng")
        val bookmarkMng: BookmarkSyncPopupConfig? = null

        @SerializedName("placeHolder")
        val placeHolder: PlaceHolderDto? = null

        @SerializedName("inviteFriend")
        val inviteFriend: InviteFriendDto? = null

        @SerializedName("dataPackageMenu")
        val dataPackageMenu: DataPackageDto? = null

        @SerializedName("suggestedPublishers")
        val suggestedPublishers: SuggestPublisherConfig? = null

        @SerializedName("pollNewsTab")
        val pollNewsTab: PollSettingDto? = null

        @SerializedName("onBoarding")
        val onBoarding: OnBoardingDto? = null

        @SerializedName("refInstallCampaign")
        val refInstallCampaign: Array<ZingCampaignConfig>? = null

        @SerializedName("spotlight")
        val spotlight: SpotlightConfig? = null

        @SerializedName("localPush")
        val localPush: LocalPushDto? = null

        @SerializedName("videoTabRedDot")
        val videoTabRedDot: AdsQueueConfig? = null

        @SerializedName("noConnectionMode")
        val noConnectionMode: NoConnectionSettingDto? = null

        /**
         * The property keeps the snake-case name video_detail_v2, unlike neighbouring fields
         * renamed to camel case.
         */
        @SerializedName("video_detail_v2")
        val video_detail_v2: VideoDetailV2Config? = null

        @SerializedName("cluster_filter")
        val clusterFilter: ClusterDto? = null

        @SerializedName("topicSetting")
        val topicSetting: TopicConfig? = null

        @SerializedName("image_preset")
        val imagePreset: ImagePresetDto? = null
    }

    /**
     * A name paired with an endpoint string; both are nullable, so an entry may lack either one.
     */
    class Endpoint2 {

        @SerializedName("name")
        val name: String? = null

        @SerializedName("endpoint")
        val endpoint: String? = null
    }

}
