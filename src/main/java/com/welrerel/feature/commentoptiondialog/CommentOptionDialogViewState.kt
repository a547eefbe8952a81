/*
 * Holds the last theme config and theme set the presenter received. Both stay null until loaded.
 */
package com.welrerel.feature.commentoptiondialog

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class CommentOptionDialogViewState: DefaultMvpState() {
    var themeConfig: NewThemeConfig? = null
    var themes : Themes? = null
}
