/*
 * Holds the question page's state: the launching QuestionPageScreen plus fields the presenter
 * fills in. Configs start from the screen's values and are overwritten by the config streams.
 * Screens, question, setting and themes stay null until loaded, and closeButtonEnabled starts
 * false.
 */
package com.welrerel.feature.questionpage

import com.welrerel.app.screen.Screen
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes

class QuestionPageState(screen: QuestionPageScreen) : DefaultMvpState() {
    val screen = screen

    /**
     * Null means no pages have been built yet; initScreens relies on this.
     */
    var screens: List<Screen>? = null
    var question: Question? = null
    var screenIndex: Int = 0
    var themeConfig: NewThemeConfig? = screen.themeConfig
    var layoutConfig: LayoutConfig? = screen.layoutConfig
    var textSizeConfig: TextSizeConfig? = screen.textSizeConfig
    var textSizeLayoutSetting: TextSizeLayoutSetting? = screen.textSizeLayoutSetting
    var setting : Setting? = null
    var themes: Themes? = null
    var closeButtonEnabled: Boolean = false
}
