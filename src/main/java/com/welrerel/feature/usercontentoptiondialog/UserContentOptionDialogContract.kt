/*
 * Declares the dialog's two sides: a view repainted from a possibly null theme, and a presenter
 * that can return the current theme.
 */
package com.welrerel.feature.usercontentoptiondialog

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.MvpPresenter

interface UserContentOptionDialogContract {
    interface View {
        fun applyTheme(theme: ThemeConfig2?)
    }

    interface Presenter: MvpPresenter<View, UserContentOptionDialogViewState> {
        fun getCurrentTheme(): ThemeConfig2?
    }
}
