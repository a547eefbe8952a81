/*
 * Holds the last theme config and themes the presenter received; both stay null until loaded.
 */
package com.welrerel.feature.zonepoll

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class ZonePollViewState: DefaultMvpState() {
    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null

}
