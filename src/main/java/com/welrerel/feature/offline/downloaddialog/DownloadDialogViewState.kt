/*
 * Holds the last theme config and theme list the presenter received; both stay null until
 * delivered.
 */
package com.welrerel.feature.offline.downloaddialog

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class DownloadDialogViewState : DefaultMvpState() {
    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null
}
