/*
 * Holds the mutable screen state for one recommended-content tab page, extending DefaultMvpState.
 * Four constructor values fix the page identity and feature flags for the state's lifetime, and
 * every other field starts empty, null or zero until set. Nullable fields keep "not yet known"
 * apart from an empty or false value, while the autoplay and dev-mode configs start from fixed
 * non-null defaults.
 */
package com.welrerel.feature.recommendcontenttab

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.followpublisher.event.FollowPublisherAction
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.ChannelZone
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.DevModeConfig
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class RecommendContentState(
    val pageKey: String,
    val isVideoEnabled: Boolean,
    val isZoneInitialized: Boolean,
    private val isAdsAllowed: Boolean
) : DefaultMvpState() {
    var isPageReady: Boolean = false
    var isLoaded: Boolean = false

    var needRefresh: Boolean = false

    var adsPreloaded: Boolean = false

    /**
     * Nullable Boolean gives three states, with null meaning the flag has not been set yet.
     */
    var isEnabled: Boolean? = null

    var feedItems: List<Any>? = null

    var channelZones: List<ChannelZone>? = null

    /**
     * A val holding one HashSet that is changed in place rather than replaced, so an id added
     * twice is stored only once.
     */
    val seenIds = HashSet<String>()

    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var preloadConfig: PreloadConfig? = null
    /**
     * Unlike the nullable configs above, this and devModeConfig always hold a value, starting from
     * NONE and DISABLED.
     */
    var videoAutoplayConfig = VideoAutoplayConfig.NONE
    var devModeConfig = DevModeConfig.DISABLED
    var newThemeConfig: NewThemeConfig? = null

    var setting: Setting? = null
    var themes: Themes? = null
    var user: User? = null

    var followingPublisherId: Int?=null

    //follow publishers
    var followPublisherController: FollowPublisherAction? = null
    /**
     * Null keeps "not yet known" apart from an explicit true or false.
     */
    var isPersonalClosed: Boolean?=null
    var followedPublishers: List<Publisher>? = null
    var lastFollowedPublishers: List<Publisher>? = null
    var suggestedPublishers: List<Publisher>? = null

    var items: List<ListItem>? = null
    /**
     * contentCount, pageIndex and scrollPosition start at zero rather than null, so they always
     * read as a number.
     */
    var contentCount = 0
    var readContents: List<Content>? = null
    var channelZoneIds: List<String>? = null
    var pageIndex = 0
    var scrollPosition = 0
    var channelIndex: Int? = null
    var zones: List<Zone>? = null
    /**
     * A Set, so duplicate publisher ids collapse to one entry.
     */
    var followedPublisherIds: Set<Int>? = null
    var contents: List<Any>? = null
    var hiddenIds: Set<String>? = null
    var impressionCounts: Map<String, Int>? = null
    var contentFilter: PollOptionSelection? = null
}
