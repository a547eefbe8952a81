/*
 * Holds the mutable state of a content page, built from a ContentPageScreen. The screen's theme,
 * layout, text-size, preload and text-size-layout values are copied into matching fields when the
 * object is constructed. Every other field starts as null, false or zero.
 */
package com.welrerel.feature.contentpage

import com.welrerel.app.screen.Screen
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes

class ContentPageState(val screen: ContentPageScreen) : DefaultMvpState() {
    var screens: List<Screen>? = null
    var zones: List<Zone>? = null
    var content: Content? = null
    var index: Int = 0

    var isReady = false
    var isLoaded = false
    var setting: Setting? = null
    var user: User? = null
    var themes: Themes? = null
    var newThemeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var preloadConfig: PreloadConfig? = null
    var textSizeLayoutSetting: TextSizeLayoutSetting? = null

    /**
     * The copies run once, at construction. Reassigning one of these fields leaves the screen's
     * property unchanged, and a later reassignment on the screen does not reach this state.
     */
    init {
        newThemeConfig = screen.themeConfig
        layoutConfig = screen.layoutConfig
        textSizeConfig = screen.textSizeConfig
        preloadConfig = screen.preloadConfig
        textSizeLayoutSetting = screen.textSizeLayoutSetting
    }
}
