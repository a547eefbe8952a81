package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.NotificationCenterSetting

/**
 * This setting has no isEnabled flag. A null dto just gives all-null fields.
 */
fun toNotificationCenterSetting(dto: NotificationCenterDto?) =
        NotificationCenterSetting(
                notiCenterTitle = dto?.notiCenterTitle,
                notiCommentTitle = dto?.notiCommentTitle,
                notiTagTitle = dto?.notiTagTitle,
                enableCmtNotiPopupMsg = dto?.enableCmtNotiPopupMsg,
                contentNotiRedDot = dto?.contentNotiRedDot,
                commentNotiRedDot = dto?.commentNotiRedDot
        )
