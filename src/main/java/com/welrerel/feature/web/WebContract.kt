/*
 * Declares the web screen's view callbacks, for theme and user changes, and its presenter over
 * ThemeState.
 */
package com.welrerel.feature.web

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.User

interface WebContract {

    interface View2 {
        fun showTheme(theme: ThemeConfig2?)
        fun onUserChanged(user: User?)
    }

    interface Presenter : com.welrerel.mvp.Presenter<View2, ThemeState>
}
