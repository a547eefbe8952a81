/*
 * Saved view state for the screen; the presenter fills the theme config and theme list, which stay
 * null until loaded.
 */
package com.welrerel.feature.zonevideo

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class ZoneVideoModel : DefaultMvpState() {
    var config: NewThemeConfig? = null
    var themes: Themes? = null
}
