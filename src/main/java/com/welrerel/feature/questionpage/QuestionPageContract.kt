/*
 * Defines how the question page's view and presenter work together. The presenter pushes the page
 * list, theme, QA news tab setting and close-button visibility to View2. It also exposes the
 * current page index, the loaded question and the close-button flag kept in QuestionPageState.
 */
package com.welrerel.feature.questionpage

import com.welrerel.app.screen.Screen
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.setting.QaNewsTabSetting

interface QuestionPageContract {
    interface View2 {
        fun showScreens(screens: List<Screen>)

        fun showTheme(theme: ThemeConfig2?)

        fun showQaNewsTabSetting(qaNewsTabSetting: QaNewsTabSetting)

        fun showCloseButton(isEnabled: Boolean)
    }

    interface Presenter : com.welrerel.mvp.Presenter<View2, QuestionPageState> {
        var screenIndex: Int

        val question: Question?

        fun setQuestion(question: Question)

        val isCloseButtonEnabled: Boolean

        fun checkCloseButton()
    }
}
