/*
 * Defines the share dialog's view callbacks and a presenter bound to that view and
 * ShareDialogState.
 */
package com.welrerel.feature.sharedialog

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.MvpPresenter
import com.welrerel.repository.model.setting.ShareSetting

interface ShareDialogContract {
    interface View {
        /**
         * The theme can be null when the lookup finds none.
         */
        fun showTheme(theme: ThemeConfig2?)
        fun showShareSetting(shareSetting: ShareSetting)
    }

    interface Presenter : MvpPresenter<View, ShareDialogState>
}
