/*
 * Holds the presenter's latest theme config and theme list, where null means the value has not
 * been received yet.
 */
package com.welrerel.feature.zonequestion

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class ZoneQuestionState : DefaultMvpState() {
    var newThemeConfig: NewThemeConfig? = null
    var themes: Themes? = null
}
