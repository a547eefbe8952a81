/*
 * Holds the last theme config and theme list the presenter received; both stay null until first
 * delivered.
 */
package com.welrerel.feature.usercontentoptiondialog

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class UserContentOptionDialogViewState : DefaultMvpState() {
    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null
}
