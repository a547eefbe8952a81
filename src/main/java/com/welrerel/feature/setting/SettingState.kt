/*
 * Holds the settings screen's cached values, which SettingPresenter replays into a re-attached
 * view and compares new emissions against; every field starts null except devModeConfig, which
 * starts DISABLED.
 */
package com.welrerel.feature.setting

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.DevModeConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class SettingState : DefaultMvpState() {

    var bookmarkZones: List<Zone>? = null
    var selectedZone: Zone? = null
    var themeConfig: NewThemeConfig? = null
    var devModeConfig: DevModeConfig = DevModeConfig.DISABLED
    var setting: Setting? = null
    var themes: Themes? = null
    var user: User? = null
    var readLaterCount: Int? = null
}
