package com.welrerel.feature.videofull

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

/**
 * The pager's videos (null until read from the cache), the one shown, and what the presenter has
 * received; autoplay starts as the screen asks and is cleared once used.
 */
class VideoFullViewState(val screen: VideoFullScreen) : DefaultMvpState() {
    var items: List<VideoFullItem>? = null
    var index: Int = 0
    var isAutoPlay: Boolean = screen.isAutoPlay
    var user: User? = null
    var setting: Setting? = null
    var autoplayConfig: VideoAutoplayConfig = VideoAutoplayConfig.WIFI
    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null
}
