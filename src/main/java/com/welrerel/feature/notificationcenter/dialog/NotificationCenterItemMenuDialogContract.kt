/*
 * Defines the menu dialog's two roles: the presenter supplies the current theme and confirms
 * unsubscription, and the view renders themes and reports success.
 */
package com.welrerel.feature.notificationcenter.dialog

import com.welrerel.app.theme.ThemeConfig2

interface NotificationCenterItemMenuDialogContract {
    interface View2 {
        fun renderTheme(themeConfig: ThemeConfig2?)
        fun showUnsubscribeSuccess()
    }

    interface Presenter : com.welrerel.mvp.Presenter<View2, NotificationCenterItemMenuDialogViewState> {
        fun getTheme(): ThemeConfig2?
        fun confirmUnsubscribe()
    }
}
