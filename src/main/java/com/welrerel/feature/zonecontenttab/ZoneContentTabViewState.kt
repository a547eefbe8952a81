/*
 * Holds the mutable state of one zone content tab screen and extends DefaultMvpState. Only screen,
 * isShowHeader and isFullScreen are fixed at construction. Every other field is a var with a
 * default, or a val hash set, that callers fill in and read back. Nullable fields stay null until
 * assigned, which keeps an unset value apart from an empty list, set or map.
 */
package com.welrerel.feature.zonecontenttab

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.followpublisher.event.FollowPublisherAction
import com.welrerel.feature.zonecontenttab.event.ActionHolder
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.feature.zonecontenttab.event.ContentLabel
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

class ZoneContentTabViewState(val screen: ZoneContentTabScreen, val isShowHeader: Boolean, val isFullScreen: Boolean) : DefaultMvpState() {
    var user: User? = null
    var setting: Setting? = null
    var followedPublishers: List<Publisher>? = null
    var suggestedPublishers: List<Publisher>? = null
    var contentAdapter: ActionHolder? = null
    var headerAdapter: ContentLabel? = null
    var themes: Themes? = null
    var isFollowingLoaded: Boolean = false
    var isEmpty: Boolean = false
    var followService: FollowPublisherAction? = null
    var pagerAdapter: AdFeedbackInfo? = null

    var isAutoRefresh: Boolean = false
    /**
     * Three-valued: null means it was never set, which differs from an explicit true or false.
     */
    var pendingRefresh: Boolean? = null
    var connectionState: ConnectionState? = null
    var selectedIndex: Int = 0
    var scrollPosition: Int = 0

    var items: List<ListItem>? = null
    var columnCount: Int = 0

    var zones: List<Zone>? = null
    var expandedZoneIds: Set<Int>? = null

    var featuredContents: List<Content>? = null
    var latestContents: List<Content>? = null

    var readIds: Set<String>? = null
    var countByZone: Map<String, Int>? = null
    var sectionState: PollOptionSelection? = null
    /**
     * Starts at zero, as lastLoadTime does below, so a reading of zero can mean it was never
     * assigned.
     */
    var lastUpdateTime: Long = 0L
    var isRefreshing: Boolean = false

    var selectedZoneId: Int? = null
    var mixedItems: List<Any>? = null
    var tags: List<String>? = null
    var publishers: List<Publisher>? = null

    var channelZones: List<ChannelZone>? = null
    var isLoading: Boolean = false
    var pageNumber: Int = 0

    var pendingPosition: Int? = null

    var lastLoadTime: Long = 0L
    /**
     * Read from System.currentTimeMillis when the state is built, so it holds epoch milliseconds
     * from the start instead of zero like the other time fields.
     */
    var startTime: Long = System.currentTimeMillis()
    var retryCount: Int = 0
    var isHasMore: Boolean = false

    var isFirstLoad: Boolean = false
    var newThemeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var preloadConfig: PreloadConfig? = null
    var videoAutoplayConfig: VideoAutoplayConfig? = null
    /**
     * Non-null, unlike the other configs, and starts as DevModeConfig.DISABLED.
     */
    var devModeConfig: DevModeConfig = DevModeConfig.DISABLED

    /**
     * This set, dismissedIds and selectedIds are vals: the reference never changes, so callers add
     * and remove ids in place instead of reassigning.
     */
    val visitedIds = hashSetOf<String>()
    val dismissedIds = hashSetOf<String>()
    /**
     * Non-null and empty by default, so readers need no null check.
     */
    var pinnedContents: List<Content> = emptyList()

    val selectedIds = hashSetOf<String>()
}
