/*
 * Declares the calls between the personal option sheet and its presenter: showing a theme, looking
 * up the theme, and a delete with its two outcomes.
 */
package com.welrerel.feature.bookmark

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter

interface PersonalOptionContract {
    interface ViewContract {
        fun showTheme(theme: ThemeConfig2?)

        fun onDeleteSuccess()

        fun onDeleteFailure()
    }

    interface PresenterContract : Presenter<ViewContract, PersonalOptionDialogViewState> {
        fun getTheme(): ThemeConfig2?

        fun deleteTheme()
    }
}
