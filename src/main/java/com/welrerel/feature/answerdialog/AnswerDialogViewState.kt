package com.welrerel.feature.answerdialog

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

/**
 * The user and the theme as received; all null until they arrive.
 */
class AnswerDialogViewState : DefaultMvpState() {
    var user: User? = null
    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null
}
