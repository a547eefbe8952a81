/*
 * Holds the personalization screen's state: the current user, setting, themes and theme config,
 * plus the chosen birth year and the user's last modified date.
 */
package com.welrerel.feature.injection

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class PersonalizationModel : DefaultMvpState() {
    var user: User? = null
    var modifiedDate: Long? = null
    var setting: Setting? = null
    var year: Int? = null
    var themes: Themes? = null
    var themeConfig: NewThemeConfig? = null
}
