/*
 * Holds the mutable state of one zone's video tab: the adapter list, the loaded videos and paging
 * data, the configuration and user objects, and the load flags.
 */
package com.welrerel.feature.zonevideotab

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.ChannelZone
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

/**
 * Only zoneId and fromCache are fixed at construction; every other field starts as null, zero,
 * false or empty and is changed in place.
 */
class ZoneVideoTabState(val zoneId: String, val fromCache: Boolean): DefaultMvpState() {
    var adapterItems: List<ListItem>? = null
    var itemCount: Int = 0

    var currentIndex: Int = 0
    var videos: List<VideoContent>? = null
    /**
     * A HashSet, so recording the same id twice keeps one entry; the set itself is never replaced.
     */
    val seenVideoIds = hashSetOf<String>()

    var videoIds: List<String>? = null
    var cursor: Int? = null
    var channelZones: List<ChannelZone>? = null

    var themeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var preloadConfig: PreloadConfig? = null
    var autoplayConfig: VideoAutoplayConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
    var user: User? = null

    var loading: Boolean = false
    var refreshing: Boolean = false
    var loadingMore: Boolean = false
    /**
     * Nullable, so it has three states; null, the starting value, is distinct from an explicit
     * false.
     */
    var hasMore: Boolean? = null
    var error: Boolean = false
}
