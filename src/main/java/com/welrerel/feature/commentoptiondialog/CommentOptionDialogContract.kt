/*
 * Ties the dialog view, which only ever receives a theme to apply, to its presenter and view
 * state.
 */
package com.welrerel.feature.commentoptiondialog

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.MvpPresenter

interface CommentOptionDialogContract {
    interface View2 {
        fun applyTheme(theme: ThemeConfig2?)
    }

    interface Presenter: MvpPresenter<View2, CommentOptionDialogViewState>
}
