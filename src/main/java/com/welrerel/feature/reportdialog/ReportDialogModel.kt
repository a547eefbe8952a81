/*
 * Holds the report dialog state: the screen being reported plus the latest theme config, setting
 * and themes, each null until first received.
 */
package com.welrerel.feature.reportdialog

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class ReportDialogModel(val screen: ReportDialogScreen) : DefaultMvpState() {
    var themeConfig: NewThemeConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
}
