/*
 * Copies each NotificationCenterDto field into NotificationCenterSetting; a null dto yields a
 * setting with all six values null.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.NotificationCenterSetting

/**
 * No enable flag is set here, unlike toNoConnectionSetting.
 */
fun toNotificationCenterSetting(dto: NotificationCenterDto?) =
        NotificationCenterSetting(
                _NotiCenterTitle = dto?.notiCenterTitle,
                _NotiCommentTitle = dto?.notiCommentTitle,
                _NotiTagTitle = dto?.notiTagTitle,
                _NotiPopupTurnOnAllNoti = dto?.enableCmtNotiPopupMsg,
                _ContentNotiRedDot = dto?.contentNotiRedDot,
                _CommentNotiRedDot = dto?.commentNotiRedDot
        )
