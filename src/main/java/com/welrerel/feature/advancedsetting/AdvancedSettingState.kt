/*
 * Holds the advanced setting presenter's cached values. Every field starts null, is filled by the
 * presenter's observation streams, and is replayed to a newly attached view.
 */
package com.welrerel.feature.advancedsetting

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.NotificationConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class AdvancedSettingState : DefaultMvpState() {
    var newThemeConfig: NewThemeConfig? = null
    var videoAutoplayConfig: VideoAutoplayConfig? = null
    var preloadConfig: PreloadConfig? = null
    /**
     * Holds the whole setting object, although the presenter reads and shows only its
     * noConnectionSetting.
     */
    var setting: Setting? = null
    var themes: Themes? = null
    var notificationConfig: NotificationConfig? = null
    var commentNotiConfig: CommentNotiConfig? = null
    var user: User? = null

}
