/*
 * Declares the view and presenter interfaces for the advanced setting screen. The presenter pushes
 * each config, the theme, the user and the no-connection setting to the view through the show
 * methods. It answers the synchronous getters from its cached state and persists changes through
 * the set methods.
 */
package com.welrerel.feature.advancedsetting

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.NotificationConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.setting.NoConnectionSetting

interface AdvancedSettingContract {
    interface AdvancedSettingView {
        fun showTheme(theme: ThemeConfig2?)
        fun showUser(user: User?)
        fun showCommentNotiConfig(config: CommentNotiConfig)
        fun showNotificationConfig(config: NotificationConfig)
        fun showPreloadConfig(config: PreloadConfig)
        fun showVideoAutoplayConfig(config: VideoAutoplayConfig)
        fun showNoConnectionSetting(setting: NoConnectionSetting)
    }

    interface AdvancedSettingPresenterContract : Presenter<AdvancedSettingView, AdvancedSettingState> {
        /**
         * The getters read cached state, so the nullable ones return null until the matching
         * stream has delivered a value.
         */
        fun getTheme(): ThemeConfig2?
        fun getNoConnectionSetting(): NoConnectionSetting?
        fun getUser(): User?
        fun getVideoAutoplayConfig(): VideoAutoplayConfig
        /**
         * The set methods only persist a value; the view is updated by the presenter's observation
         * streams, not by these calls.
         */
        fun setPreloadConfig(config: PreloadConfig)
        fun setVideoAutoplayConfig(config: VideoAutoplayConfig)
        fun setNotificationConfig(config: NotificationConfig)
        fun setCommentNotiConfig(config: CommentNotiConfig)
    }
}
