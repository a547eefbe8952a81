/*
 * Holds the app-wide settings block that Gson fills from the remote configuration JSON, reached
 * through the settings field of RemoteConfigResponse.RemoteConfig. Every property is a nullable
 * val initialised to null, so any key missing from the JSON stays null and each reader must supply
 * its own fallback. Each property is bound to its JSON key by @SerializedName, not by the Kotlin
 * name, so several keys differ from their property names. The class has no logic and only mirrors
 * the wire format.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

/**
 * The implicit no-argument constructor runs the null initialisers, then Gson writes the vals by
 * reflection. The vals are read-only only from Kotlin code.
 */
class AppSettings {

    /**
     * The key and the property share the spelling lastestVersion, so renaming either side alone
     * would stop this value from being read.
     */
    @SerializedName("lastestVersion") val lastestVersion: Int? = null

    @SerializedName("titleUpdate") val titleUpdate: String? = null

    @SerializedName("messageUpdate") val messageUpdate: String? = null

    @SerializedName("linkUpdate") val linkUpdate: String? = null

    @SerializedName("buttonYes") val buttonYes: String? = null

    @SerializedName("buttonNo") val buttonNo: String? = null

    @SerializedName("statusUpdate") val statusUpdate: Int? = null

    @SerializedName("livescoreUrl") val livescoreUrl: String? = null

    @SerializedName("commentCollapseMin") val commentCollapseMin: Int? = null

    @SerializedName("shareZalo") val shareZalo: Boolean? = null

    @SerializedName("shareFacebook") val shareFacebook: Boolean? = null

    @SerializedName("shareFacebookMess") val shareFacebookMess: Boolean? = null

    @SerializedName("shareAF") val shareAF: Boolean? = null

    @SerializedName("autoLoginZalo") val autoLoginZalo: Boolean? = null

    /**
     * Snake-case key mapped to a camel-case property; the annotation, not the property name, must
     * match the server's key.
     */
    @SerializedName("auto_login_zalo_old_version") val autoLoginZaloOldVersion: Boolean? = null

    /**
     * Declared Long, so JSON numbers beyond the Int range still fit; an Int? field given such a
     * number makes Gson throw and fail the whole parse.
     */
    @SerializedName("autoLoginInterval") val autoLoginInterval: Long? = null

    @SerializedName("userLogoutALZInterval") val userLogoutALZInterval: Long? = null

    @SerializedName("loginFacebook") val loginFacebook: Boolean? = null

    @SerializedName("show_feed_article_des") val showFeedArticleDes: Boolean? = null

    @SerializedName("inapp_noti_default_headline") val inappNotiDefaultHeadline: String? = null

    @SerializedName("show_article_time_limit") val showArticleTimeLimit: Int? = null

    @SerializedName("logArticles") val logArticles: Int? = null

    @SerializedName("logVideos") val logVideos: Int? = null

    @SerializedName("impsLogSize") val impsLogSize: Int? = null

    @SerializedName("impsLogTime") val impsLogTime: Long? = null

    @SerializedName("logChannels") val logChannels: Int? = null

    @SerializedName("defaultMode") val defaultMode: Int? = null

    @SerializedName("maxArticles") val maxArticles: Int? = null

    @SerializedName("maxVideos") val maxVideos: Int? = null

    @SerializedName("maxHotComments") val maxHotComments: Int? = null

    @SerializedName("timeReloadApp") val timeReloadApp: Int? = null

    @SerializedName("pageRequestCounter") val pageRequestCounter: Int? = null

    @SerializedName("showCounter") val showCounter: Boolean? = null

    @SerializedName("showLastestNewsButton") val showLastestNewsButton: Boolean? = null

    /**
     * Font sizes arrive as strings, not numbers. The phone_ and tablet_ prefixes give eight keys,
     * one for each device type paired with list or feed and article or title.
     */
    @SerializedName("phone_listArticleFontSize") val phoneListArticleFontSize: String? = null

    @SerializedName("phone_feedArticleFontSize") val phoneFeedArticleFontSize: String? = null

    @SerializedName("phone_listTitleFontSize") val phoneListTitleFontSize: String? = null

    @SerializedName("phone_feedTitleFontSize") val phoneFeedTitleFontSize: String? = null

    @SerializedName("tablet_listArticleFontSize") val tabletListArticleFontSize: String? = null

    @SerializedName("tablet_feedArticleFontSize") val tabletFeedArticleFontSize: String? = null

    @SerializedName("tablet_listTitleFontSize") val tabletListTitleFontSize: String? = null

    @SerializedName("tablet_feedTitleFontSize") val tabletFeedTitleFontSize: String? = null

    @SerializedName("videoFormat") val videoFormat: Int? = null

    /**
     * JSON key articleVideoMode lands in the property articleMode, so a search by key name will
     * not find this property.
     */
    @SerializedName("articleVideoMode") val articleMode: Int? = null

    @SerializedName("commentHints") val commentHints: String? = null

    @SerializedName("feedName") val feedName: String? = null

    /**
     * A JSON null or a missing key gives null, while an empty JSON array gives an empty array, so
     * readers can see two different empty states.
     */
    @SerializedName("feedThumbURL") val feedThumbURL: Array<String>? = null

    @SerializedName("feedEmptyScreenMsg") val feedEmptyScreenMsg: String? = null

    @SerializedName("defaultZoneNewsTab") val defaultZoneNewsTab: String? = null

    /**
     * Zone lists arrive as plain strings; this class does not parse any structure inside them.
     */
    @SerializedName("fixedZones") val fixedZones: String? = null

    @SerializedName("defaultZones") val defaultZones: String? = null

    @SerializedName("allZones") val allZones: String? = null

    @SerializedName("updatedZones") val updatedZones: String? = null

    @SerializedName("excludedZones") val excludedZones: String? = null

    @SerializedName("changedZones") val changedZones: String? = null

    @SerializedName("regions") val regions: String? = null

    @SerializedName("domainIcon") val domainIcon: String? = null

    @SerializedName("topPublishers") val topPublishers: String? = null

    /**
     * Unlike the zone strings above, Gson parses these entries into VideoZoneConfig objects
     * itself.
     */
    @SerializedName("defaultVideoZones") val defaultVideoZones: Array<VideoZoneConfig>? = null

    @SerializedName("pubProfileTabsName") val pubProfileTabsName: String? = null

    /**
     * A primitive int array, so each element must be a JSON number that fits in an Int.
     */
    @SerializedName("sectionBoxesEnable") val sectionBoxesEnable: IntArray? = null

    @SerializedName("articleViewCloseBtnCondition") val articleViewCloseBtnCondition: Int? = null

    @SerializedName("listPreset") val listPreset: IntArray? = null

    @SerializedName("maxChannelContents") val maxChannelContents: Int? = null

    @SerializedName("maxBlockPublishers") val maxBlockPublishers: Int? = null

    @SerializedName("tapForSoundShowingTime") val tapForSoundShowingTime: Long? = null

    @SerializedName("tapForSoundText") val tapForSoundText: String? = null

    /**
     * JSON key listInsertedArticles is exposed as insertedArticlesCount.
     */
    @SerializedName("listInsertedArticles") val insertedArticlesCount: Int? = null

    @SerializedName("recommendListRefreshInterval") val recommendListRefreshInterval: Long? = null

    @SerializedName("suggestReplyCondition") val suggestReplyCondition: Int? = null

    /**
     * Each set of report and hide reasons is a single string; this class does not split it into
     * separate reasons.
     */
    @SerializedName("reportArticleReasons") val reportArticleReasons: String? = null
    @SerializedName("reportVideoReasons") val reportVideoReasons: String? = null
    @SerializedName("reportCommentReasons") val reportCommentReasons: String? = null
    @SerializedName("popupReportArticleMsg") val popupReportArticleMsg: String? = null
    @SerializedName("popupReportVideoMsg") val popupReportVideoMsg: String? = null
    @SerializedName("popupReportCommentMsg") val popupReportCommentMsg: String? = null
    @SerializedName("hideArticleDefaultReasons") val hideArticleDefaultReasons: String? = null

    @SerializedName("popupHideArticleMsg") val popupHideArticleMsg: String? = null

    @SerializedName("stepToShowTripleCell") val stepToShowTripleCell: Int? = null

    @SerializedName("appTabBarBg") val appTabBarBg: String? = null

    @SerializedName("appNavBarBg") val appNavBarBg: String? = null

    @SerializedName("nativeAdsReportMessage") val nativeAdsReportMessage: String? = null

    @SerializedName("nativeAdsReportPopupMsg") val nativeAdsReportPopupMsg: String? = null

    @SerializedName("articleVideoAutoPlay") val articleVideoAutoPlay: Boolean? = null

    @SerializedName("listVideoAutoPlay") val listVideoAutoPlay: Boolean? = null

    @SerializedName("listVideoAutoPlayNext") val listVideoAutoPlayNext: Boolean? = null

    @SerializedName("listTopCmtArticleCondition") val listTopCmtArticleCondition: String? = null

    @SerializedName("articleTopCommentGroup") val articleTopCommentGroup: Boolean? = null

    @SerializedName("articleCmtBoxHiddenEnable") val articleCmtBoxHiddenEnable: Boolean? = null

    /**
     * Nested objects are built from the same JSON tree, and a missing key leaves them null just
     * like the scalar fields.
     */
    @SerializedName("notifications") val notifications: NotificationCenterDto? = null

    @SerializedName("content_type") val contentType: ContentTypeDto? = null
}
