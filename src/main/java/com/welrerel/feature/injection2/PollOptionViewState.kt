/*
 * Holds the last themes and theme config the presenter received; both stay null until loaded.
 */
package com.welrerel.feature.injection2

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class PollOptionViewState : DefaultMvpState() {
    var themes: Themes? = null
    var config: NewThemeConfig? = null
}
