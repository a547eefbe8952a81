/*
 * Pairs a view that only receives a possibly null theme with its presenter and state.
 */
package com.welrerel.feature.zonequestion

import com.welrerel.app.theme.ThemeConfig2

interface ZoneQuestionContract {

    interface View2 {
        fun applyTheme(theme: ThemeConfig2?)
    }

    interface Presenter : com.welrerel.mvp.Presenter<View2, ZoneQuestionState>
}
