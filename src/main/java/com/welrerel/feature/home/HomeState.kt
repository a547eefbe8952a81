/*
 * Mutable state the home presenter keeps beside DefaultMvpState. It holds loading, paging, retry,
 * tab, badge and item-count values plus the loaded theme config, themes and setting. These start
 * at zero, false or null.
 */
package com.welrerel.feature.home

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class HomeState : DefaultMvpState() {
    var loading:Boolean = false
    var pageCount:Int = 0
    var dirty:Boolean = false
    var timestamp:Long = 0L
    var scrollPosition:Int = 0
    var retryCount:Int = 0
    var enabled:Boolean = false
    var tabIndex:Int = 0
    var maxItems:Int = 0
    var minItems:Int = 0
    var showBadge:Boolean = false
    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null
    var setting: Setting? = null
}
