/*
 * Declares both halves of the settings screen contract. SettingView receives data through one show
 * method per kind of value, plus loading toggles, plain text and a read-later count.
 * SettingPresenter is a Presenter over SettingView and SettingState. It offers refresh, push and
 * dev-mode switches, the font size and read-only current values.
 */
package com.welrerel.feature.setting

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.DevModeConfig
import com.welrerel.repository.model.setting.DataPackageSetting
import com.welrerel.repository.model.setting.InviteFriendSetting
import com.welrerel.repository.model.setting.LiveScoreSetting
import com.welrerel.repository.model.setting.PersonalBannerSetting
import com.welrerel.repository.model.setting.PollSetting
import com.welrerel.repository.model.setting.QaNewsTabSetting
import com.welrerel.repository.model.theme.Themes

interface SettingContract {
    interface SettingView {
        /**
         * Accepts null, unlike showThemes, so the view must cope with a missing theme.
         */
        fun showTheme(theme: ThemeConfig2?)
        fun showThemes(themes: Themes)
        fun showText(text: String)
        fun showLoading()
        fun hideLoading()
        fun showUser(user: User?)
        fun showDataPackageSetting(setting: DataPackageSetting)
        fun showInviteFriendSetting(setting: InviteFriendSetting)
        fun showPersonalBannerSetting(setting: PersonalBannerSetting)
        fun showPollSetting(setting: PollSetting)
        fun showQaNewsTabSetting(setting: QaNewsTabSetting)
        fun showZone(zone: Zone?)
        fun setReadLaterCount(count: Int)
    }

    interface SettingPresenter : Presenter<SettingView, SettingState> {
        fun refresh()
        val appConfig: ThemeConfig2?
        fun setPushEnabled(requireReadLater: Boolean)
        /**
         * The only non-null current value here; the setting and user properties below may be null.
         */
        val devModeConfig: DevModeConfig
        fun setDevMode(enabled: Boolean)
        val liveScoreSetting: LiveScoreSetting?
        val personalBannerSetting: PersonalBannerSetting?
        val inviteFriendSetting: InviteFriendSetting?
        val dataPackageSetting: DataPackageSetting?
        val user: User?
        fun getFontSize(): Int
    }
}
