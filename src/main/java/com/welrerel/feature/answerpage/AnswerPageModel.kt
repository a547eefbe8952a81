/*
 * Holds the state of one answer page. The answer, the page index, the screen list, the settings,
 * the themes and the user are filled in later by the presenter. The four config values start from
 * the AnswerPageScreen that is passed in.
 */
package com.welrerel.feature.answerpage

import com.welrerel.app.screen.Screen
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes

class AnswerPageModel(val screen: AnswerPageScreen) : DefaultMvpState() {
    var screens: List<Screen>? = null
    var answer: Answer? = null
    var pageIndex: Int = 0
    var setting: Setting? = null
    var themes: Themes? = null
    var user: User? = null
    /**
     * These four start with the screen's values, and the presenter's config and setting streams
     * overwrite them later.
     */
    var themeConfig: NewThemeConfig? = screen.themeConfig
    var layoutConfig: LayoutConfig? = screen.layoutConfig
    var textSizeConfig: TextSizeConfig? = screen.textSizeConfig
    var textSizeLayoutSetting: TextSizeLayoutSetting? = screen.textSizeLayoutSetting
}
