/*
 * Holds the notification-center labels and red-dot flags read from a setting, with defaults taken
 * from app string resources. Each getter falls back only on null, so an empty string from the
 * setting is shown as is. Every read calls AppContext.getString again, so the resource string is
 * looked up on each access.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext

class NotificationCenterSetting(val _NotiCenterTitle: String? = null,
                                val _NotiCommentTitle: String? = null,
                                val _NotiTagTitle: String? = null,
                                val _NotiPopupTurnOnAllNoti: String? = null,
                                val _ContentNotiRedDot: Boolean? = null,
                                val _CommentNotiRedDot: Boolean? = null)
{
    val notiCenterTitle: String get() {
        return _NotiCenterTitle ?: AppContext.getString(R.string.user_content_notificationcenter_title)
    }

    val notiCommentTitle: String get() {
        return _NotiCommentTitle ?: AppContext.getString(R.string.msgNewCommentNotiAction)
    }

    val notiTagTitle: String get() {
        return _NotiTagTitle ?: AppContext.getString(R.string.msgNewTagReplyNoti)
    }

    val notiPopupTurnOnAllNoti: String get() {
        return _NotiPopupTurnOnAllNoti ?: AppContext.getString(R.string.notificationcenter_sub_all_noti_comment)
    }

    /**
     * The red dot is shown by default. Only an explicit false turns it off.
     */
    val contentNotiRedDot: Boolean get() {
        return this._ContentNotiRedDot ?: true
    }

    val commentNotiRedDot: Boolean get() {
        return this._CommentNotiRedDot ?: true
    }
}
