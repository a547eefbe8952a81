/*
 * Defines both sides of the answer dialog. The view receives theme, user and send results, and the
 * presenter sends answers and reports the current user.
 */
package com.welrerel.feature.answerdialog

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.User

interface AnswerDialogContract {

    interface View2 {
        fun onThemeChanged(theme: ThemeConfig2?)
        fun onUserChanged(user: User?)
        fun onSendError(throwable: Throwable)
        fun onSendSuccess(message: String)
    }

    interface Presenter : com.welrerel.mvp.Presenter<View2, AnswerDialogViewState> {
        fun sendAnswer(questionId: String, content: String)
        fun getUser(): User?
    }

}
