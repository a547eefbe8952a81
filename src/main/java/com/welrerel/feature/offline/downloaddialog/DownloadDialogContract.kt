/*
 * Defines the view/presenter contract, in which the presenter pushes a possibly null theme to the
 * view for display.
 */
package com.welrerel.feature.offline.downloaddialog

import com.welrerel.app.theme.ThemeConfig2

interface DownloadDialogContract {
    interface View2 {
        fun showTheme(config: ThemeConfig2?)
    }

    interface Presenter : com.welrerel.mvp.Presenter<View2, DownloadDialogViewState>
}
