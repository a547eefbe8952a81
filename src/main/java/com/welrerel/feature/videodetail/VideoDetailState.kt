/*
 * Mutable state for the video detail screen, used as the state type of the contract's Presenter.
 * contentId and themeConfig start from the screen passed in, but they are vars and can later
 * diverge from it. Every other field starts as null, false, zero or an empty set.
 */
package com.welrerel.feature.videodetail

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class VideoDetailState(val screen: VideoDetailScreen, private val hasRelated: Boolean):DefaultMvpState() {
    var videoContent: VideoContent? = null
    var nextVideoContent: VideoContent? = null
    var isReady = false
    var zones: List<Zone>? = null
    var themeConfig: NewThemeConfig? = screen.config
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
    var user: User? = null
    var liked: Boolean? = null
    var autoPlay: Boolean = false
    /**
     * Being a set, it holds each id at most once.
     */
    var expandedIds: HashSet<String> = hashSetOf()
    var contentId: String = screen.contentId
    var scrollPosition: Int = 0
    var selectedTab: Int = 0
}
