/*
 * Holds the mutable state of one offline content screen for the presenter: the screen and
 * read-only flag are fixed at construction, while content, list items, configs, settings, user and
 * loading flags are nullable or defaulted until they are loaded.
 */
package com.welrerel.feature.offline.content

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes
import java.util.UUID

class OfflineContentModel(val screen: ContentScreen, val isReadOnly: Boolean) : DefaultMvpState() {
    /**
     * A new random UUID is generated for each model instance, so it tells instances apart.
     */
    val uuid: String = UUID.randomUUID().toString()
    var loading: Boolean? = null
    var contentBundle: ContentBundle? = null
    var items: List<ListItem>? = null
    var zones: List<Zone>? = null
    /**
     * These configs start from the values carried by screen and may be replaced later.
     */
    var newThemeConfig: NewThemeConfig? = screen.themeConfig
    var layoutConfig: LayoutConfig? = screen.layoutConfig
    var textSizeConfig: TextSizeConfig? = screen.textSizeConfig
    var preloadConfig: PreloadConfig? = null
    /**
     * Non-null, starting at NONE, unlike the nullable configs around it.
     */
    var videoAutoplayConfig: VideoAutoplayConfig = VideoAutoplayConfig.NONE
    var textSizeLayoutSetting: TextSizeLayoutSetting? = screen.textSizeLayoutSetting
    var setting: Setting? = null
    var themes: Themes? = null
    var user: User? = null
    var refreshing: Boolean? = null
    /**
     * Starts false.
     */
    var isLoaded: Boolean = false
}
