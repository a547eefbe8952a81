/*
 * Per-dialog data shared between the presenter and its view across attaches. The screen is fixed
 * at construction, and every other field stays null until its stream or loadContent fills it.
 */
package com.welrerel.feature.settingdialog

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.theme.Themes

class SettingDialogState(val screen: SettingDialogScreen) : DefaultMvpState() {
    var themeConfig: NewThemeConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var themes: Themes? = null
    var content: Content? = null
    var nightMode: Boolean? = null
    var user: User? = null
}
