/*
 * Declares a view that receives a theme and a presenter that drives it.
 */
package com.welrerel.feature.injection2

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter

interface PollOptionContract {
    interface PollOptionView {
        fun bindTheme(theme: ThemeConfig2?)
    }

    interface PollOptionPresenter : Presenter<PollOptionView, PollOptionViewState>
}
