/*
 * Holds the last values the share presenter received, so they can be shown again when a view
 * attaches. Each stays null until its stream first delivers.
 */
package com.welrerel.feature.sharedialog

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class ShareDialogState : DefaultMvpState() {
    /**
     * Both this and themes must be set before any theme is shown.
     */
    var themeConfig: NewThemeConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
}
