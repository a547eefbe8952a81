/*
 * Gson target for the notification center block: four texts and two red-dot flags, each null when
 * its key is missing.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class NotificationCenterDto {

    @SerializedName("notiCenterTitle")
    val notiCenterTitle: String? = null

    @SerializedName("notiCommentTitle")
    val notiCommentTitle: String? = null

    @SerializedName("notiTagTitle")
    val notiTagTitle: String? = null

    /**
     * The mapper stores this in _NotiPopupTurnOnAllNoti, a field with a different name.
     */
    @SerializedName("enableCmtNotiPopupMsg")
    val enableCmtNotiPopupMsg: String? = null

    @SerializedName("contentNotiRedDot")
    val contentNotiRedDot: Boolean? = null

    @SerializedName("commentNotiRedDot")
    val commentNotiRedDot: Boolean? = null
}
