package com.welrerel.feature.usercontentoptiondialog

import com.welrerel.app.theme.Theme
import com.welrerel.mvp.MvpPresenter

interface UserContentOptionDialogContract {
    interface View {
        fun applyTheme(theme: Theme?)
    }

    interface Presenter: MvpPresenter<View, UserContentOptionDialogViewState> {
        /**
         * Null while themes have not been delivered yet.
         */
        fun getCurrentTheme(): Theme?
    }
}
