/*
 * Holds the presenter's mutable screen state: the fixed screen it was created for, plus bookmarked
 * zones, theme config, setting and themes, each null until its stream first delivers.
 */
package com.welrerel.feature.zonecontent

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class ZoneContentState(val screen: ZoneContentScreen) : DefaultMvpState() {
    var zones: List<Zone>? = null
    var themeConfig: NewThemeConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
}
