/*
 * Holds the last values received by NotificationSettingPresenter, so a re-attached view can be
 * filled again; each field stays null until its stream first emits.
 */
package com.welrerel.feature.notificationsetting

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.NotificationConfig
import com.welrerel.repository.model.theme.Themes

class NotificationSettingState : DefaultMvpState() {
    var newThemeConfig: NewThemeConfig? = null
    var notificationConfig: NotificationConfig? = null
    var commentNotiConfig: CommentNotiConfig? = null
    var themes: Themes? = null
    var user: User? = null
}
