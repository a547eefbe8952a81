/*
 * Defines the contract for the zone content screen: the presenter can bookmark the current zone,
 * and the view reacts to theme changes, bookmark state, a finished save and a required login.
 */
package com.welrerel.feature.zonecontent

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.MvpPresenter

interface ZoneContentContract {

    interface Presenter: MvpPresenter<View2, ZoneContentState> {
        fun addCurrentZone()
    }

    interface View2 {

        fun showTheme(theme: ThemeConfig2?)

        fun setBookmarkable(bookmarkable: Boolean)

        fun onZonesSaved()

        fun showLoginRequired()

    }
}
