/*
 * Caches the loaded themes and theme config between view attaches; both stay null until their
 * streams deliver.
 */
package com.welrerel.feature.bookmark

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class PersonalOptionDialogViewState: DefaultMvpState() {
    var themes: Themes? = null
    var config: NewThemeConfig? = null
}
