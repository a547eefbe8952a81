/*
 * Gson mapping of the home popup config: a version code, a show counter, login flag and title,
 * target scheme, cover image, popup title, message and button text. It also holds a nested dialog
 * with its own message and action. Every field is nullable, so a key missing from the JSON leaves
 * null.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class HomePopupDto {
    class PopupDialogDto {
        @SerializedName("dialogMsg")
        var dialogMsg: String? = null

        @SerializedName("action")
        var action: String? = null
    }

    @SerializedName("versionCode")
    var versionCode: Long? = null

    @SerializedName("showingCounter")
    var showingCounter: Int? = null

    @SerializedName("forceLogin")
    var forceLogin: Boolean? = null

    @SerializedName("titleLogin")
    var titleLogin: String? = null

    @SerializedName("targetScheme")
    var targetScheme: String? = null

    @SerializedName("coverImg")
    var coverImg: String? = null

    @SerializedName("popupTitle")
    var popupTitle: String? = null

    @SerializedName("popupMsg")
    var popupMsg: String? = null

    @SerializedName("btnText")
    var btnText: String? = null

    @SerializedName("dialog")
    var dialog: PopupDialogDto? = null
}
