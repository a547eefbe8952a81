/*
 * Gson mapping of the invite-friend config: a target scheme, link fields, a popup block and a
 * Facebook login flag. The popup holds a show counter, a cover image, a title and two messages,
 * one of them under popupMsgLoggedin. It also holds a nested dialog with a message and an action,
 * so the data nests three levels deep.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class InviteFriendDto {
    class InvitePopupDto {
        class InviteDialogDto {
            @SerializedName("dialogMsg")
            var dialogMsg: String? = null

            @SerializedName("action")
            var action: String? = null
        }

        @SerializedName("counter")
        var counter: Int? = null

        @SerializedName("coverImg")
        var coverImg: String? = null

        @SerializedName("popupTitle")
        var popupTitle: String? = null

        @SerializedName("popupMsg")
        var popupMsg: String? = null

        @SerializedName("popupMsgLoggedin")
        var popupMsgLoggedin: String? = null

        @SerializedName("dialog")
        var dialog: InviteDialogDto? = null
    }

    @SerializedName("targetScheme")
    var targetScheme: String? = null

    /**
     * SerializedName maps the keys oneLinkID, af_web_dp and af_ios_url to camel-case property
     * names. Renaming these properties does not change what Gson reads.
     */
    @SerializedName("oneLinkID")
    var oneLinkId: String? = null

    @SerializedName("af_web_dp")
    var afWebDp: String? = null

    @SerializedName("af_ios_url")
    var afIosUrl: String? = null

    @SerializedName("popup")
    var popup: InvitePopupDto? = null

    @SerializedName("loginFacebook")
    var loginFacebook: Boolean? = null
}
