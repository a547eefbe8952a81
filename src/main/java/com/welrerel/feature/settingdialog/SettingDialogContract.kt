/*
 * Defines the presenter–view contract for the settings dialog. The presenter is typed to the view
 * and to SettingDialogState. It supplies the settings and a nullable option flag, and it takes
 * text-size changes and confirm or dismiss events. The view renders the settings, content with two
 * bookmark flags, the user, text size and themes, and it has two separate error callbacks.
 */
package com.welrerel.feature.settingdialog

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.theme.Themes

interface SettingDialogContract {
    interface SettingDialogPresenter : Presenter<SettingDialogView, SettingDialogState> {
        fun getSettings(): ThemeConfig2?
        fun setTextSize(textSize: TextSizeConfig)
        fun getOption(): Boolean?
        fun onConfirm()
        fun onDismiss()
    }

    interface SettingDialogView {
        fun showSettings(settings: ThemeConfig2?)
        fun showContent(content: Content?, bookmarked: Boolean, bookmarkSuccess: Boolean)
        fun showUser(user: User?)
        fun showTextSize(textSize: TextSizeConfig)
        fun showThemes(themes: Themes)
        fun showError(error: Throwable)
        fun showFailure(error: Throwable)
    }
}
