/*
 * Holds the presenter's cached data. The presenter compares incoming values with these fields to
 * skip unchanged ones.
 */
package com.welrerel.feature.zonetabvideo

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class ZoneTabVideoState : DefaultMvpState() {
    /**
     * Starts at the first tab.
     */
    var selectedIndex: Int = 0
    var themeConfig: NewThemeConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
}
