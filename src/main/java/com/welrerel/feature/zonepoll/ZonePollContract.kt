/*
 * Pairs the view's single theme callback with a presenter bound to ZonePollViewState.
 */
package com.welrerel.feature.zonepoll

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter

interface ZonePollContract {
    interface ZonePollView {
        fun showTheme(themeConfig: ThemeConfig2?)
    }

    interface ZonePollPresenter: Presenter<ZonePollView, ZonePollViewState> {
    }
}
