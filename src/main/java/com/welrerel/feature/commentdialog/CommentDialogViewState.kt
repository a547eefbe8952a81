package com.welrerel.feature.commentdialog

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

/**
 * The box's screen, and what the presenter has received so far (all null until it arrives).
 */
class CommentDialogViewState(val screen: CommentDialogScreen) : DefaultMvpState() {
    var user: User? = null
    var setting: Setting? = null
    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null
}
