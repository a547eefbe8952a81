/*
 * Builds outgoing links: an invite-link generator filled from the user and the invite settings,
 * and a share URL that wraps content in a deep-link redirect for logged-in users. It also provides
 * an MD5 hex helper.
 */
package com.welrerel.app.util

import android.content.Context
import android.net.Uri
import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.InviteFriendSetting
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object LinkHelper {

    fun buildInviteLink(context: Context, user: User, inviteFriendSetting: InviteFriendSetting): com.appsflyer.share.LinkGenerator {
        // The one-link id is set on the shared SDK instance before the generator is created; the
        // caller receives the configured generator, not a finished URL.
        com.appsflyer.AppsFlyerLib.getInstance().setAppInviteOneLink(inviteFriendSetting.oneLinkID)
        // Name, popup title, message and dialog texts are URI-encoded, but landing URLs and the
        // cover image pass unencoded; a null avatar becomes an empty string.
        return com.appsflyer.share.ShareInviteHelper.generateInviteUrl(context)
            .setReferrerName(Uri.encode(user.name))
            .setReferrerCustomerId(user.userId)
            .setCampaign("Invite_Friend")
            .setReferrerImageURL(user.avatar ?: "")
            .setBaseDeeplink("exampleapp://")
            .addParameter("af_web_dp", inviteFriendSetting.landingUrl)
            .addParameter("af_ios_url", inviteFriendSetting.landingUrlIOS)
            .addParameter("popup_counter", inviteFriendSetting.showingCounter.toString())
            .addParameter("popup_cover_img", inviteFriendSetting.coverImg)
            .addParameter("popup_title", Uri.encode(inviteFriendSetting.popupTitle))
            .addParameter("popup_message", Uri.encode(inviteFriendSetting.popupMsg))
            .addParameter("popup_dialog_msg", Uri.encode(inviteFriendSetting.dialogMsg))
            .addParameter("popup_dialog_action", Uri.encode(inviteFriendSetting.dialogAction))
    }

    /**
     * Returns the input unhashed if MD5 is unavailable.
     */
    fun md5(str: String): String {
        try {
            // Create MD5 Hash
            val digest = MessageDigest
                    .getInstance("MD5")
            digest.update(str.toByteArray())
            val messageDigest = digest.digest()

            // Create Hex String
            val h = BigInteger(1, messageDigest).toString(16)
            var hz = h
            while (hz.length < 32) hz = "0$hz"

            return hz
        } catch (e: NoSuchAlgorithmException) {
            return str
        }
    }

    fun buildShareUrl(url: String, contentId: String?, channel: String, link: String?, isLogin: Boolean): String {
        // Only a logged-in call with a contentId gets the redirect URL; otherwise url and link are
        // concatenated unchanged.
        return if (isLogin && contentId != null) {
            // The link is appended with every "?" turned into "&", so "?ref=x" becomes "&ref=x"
            // and joins the built query; a null link adds nothing.
            Uri.Builder()
                .scheme("https")
                .authority("exampleapp.example")
                .appendPath("ONELINK_TEMPLATE_ID")
                .appendQueryParameter("pid", "InAppSharing")
                .appendQueryParameter("af_channel", channel)
                .appendQueryParameter("af_dp", "exampleapp://content?contentId=$contentId")
                .appendQueryParameter("af_web_dp", url)
                .appendQueryParameter("af_android_url", url)
                .toString() + (link?.replace("?","&") ?: "")

        } else {
            "$url${link ?: ""}"
        }
    }

}
