/*
 * Holds the spotlight popup's data: contents, the four configs, the setting and the themes. Every
 * field starts null, meaning not yet received. The presenter writes the configs, setting and
 * themes on its worker scheduler and reads them in getters and on the UI scheduler.
 */
package com.welrerel.feature.spotlightpopupdialog

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.SpotlightContent
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class SpotlightPopupState : DefaultMvpState() {
    var contents: List<SpotlightContent>? = null
    var themeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var preloadConfig: PreloadConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
}
