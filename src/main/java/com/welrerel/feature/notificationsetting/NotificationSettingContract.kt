/*
 * Defines both sides of the notification settings screen: the view shows stored config values and
 * reacts to user and theme changes, and the presenter exposes the current user and takes new
 * values.
 */
package com.welrerel.feature.notificationsetting

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.NotificationConfig

interface NotificationSettingContract {

    interface View2 {

        fun showNotificationConfig(notificationConfig: NotificationConfig)

        fun showCommentNotiConfig(commentNotiConfig: CommentNotiConfig)

        fun onUserUpdated(user: User?)

        fun onThemeChanged(diTheme: ThemeConfig2?)
    }


    interface Presenter : com.welrerel.mvp.Presenter<View2, NotificationSettingState>  {

        /**
         * The view reads this to decide whether a comment toggle goes ahead or opens the login
         * dialog.
         */
        val user: User?
        fun setNotificationConfig(notificationConfig: NotificationConfig)

        fun setCommentNotiConfig(notificationComment: CommentNotiConfig)

    }

}
