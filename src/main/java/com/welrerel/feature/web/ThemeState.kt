/*
 * Holds the theme config and theme set the web presenter last loaded, both null until loaded.
 */
package com.welrerel.feature.web

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class ThemeState : DefaultMvpState() {
    var config: NewThemeConfig? = null
    var themes: Themes? = null
}
