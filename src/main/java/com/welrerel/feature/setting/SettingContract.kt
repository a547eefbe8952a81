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

/**
 * Pairs the view the setting screen renders with the presenter driving it.
 */
interface SettingContract {
    interface SettingView {
        fun showConfig(config: ThemeConfig2)
        fun showTheme(theme: Themes)
        fun showText(text: String)
        fun showLoading()
        fun hideLoading()
        fun showUser(user: User)
        fun showDataPackageSetting(setting: DataPackageSetting)
        fun showInviteFriendSetting(setting: InviteFriendSetting)
        fun showPersonalBannerSetting(setting: PersonalBannerSetting)
        fun showPollSetting(setting: PollSetting)
        fun showQaNewsTabSetting(setting: QaNewsTabSetting)
        fun showZone(zone: Zone)
        /**
         * Takes an Int rather than text, unlike showText which takes a String.
         */
        fun showMessage(message: Int)
    }

    /**
     * Bound to SettingView, with its saved state kept as SettingState.
     */
    interface SettingPresenter : Presenter<SettingView, SettingState> {
        fun refresh()
        fun getAppConfig(): ThemeConfig2
        fun setPushEnabled(enable: Boolean)
        fun getDevModeConfig(): DevModeConfig
        fun setDevMode(enabled: Boolean)
        fun getLiveScoreSetting(): LiveScoreSetting
        fun getPersonalBannerSetting(): PersonalBannerSetting
        fun getInviteFriendSetting(): InviteFriendSetting
        fun getDataPackageSetting(): DataPackageSetting

        /**
         * These getters return non-null values directly, while results sent to the view go through
         * the show methods.
         */
        fun getUser(): User
        fun getFontSize(): Int
    }
}
