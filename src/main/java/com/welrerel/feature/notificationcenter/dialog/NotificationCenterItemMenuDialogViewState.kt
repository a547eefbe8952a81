/*
 * Holds the last theme config and theme set the presenter received; both are null until first
 * loaded.
 */
package com.welrerel.feature.notificationcenter.dialog

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class NotificationCenterItemMenuDialogViewState: DefaultMvpState() {
    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null
}
