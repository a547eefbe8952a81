/*
 * Mirrors the bookmark-sync popup settings as two nested Gson objects, one read under notLogin and
 * one under loggedIn. toBookmarkSyncPopupSetting flattens both into one setting.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class BookmarkSyncPopupConfig {

    @SerializedName("notLogin")
    val notLogin: NotLoginPopupConfig? = null

    @SerializedName("loggedIn")
    val loggedIn: LoggedInPopupConfig? = null

    /**
     * Only this branch has popup message and option fields; the loggedIn branch carries banner
     * texts alone.
     */
    class NotLoginPopupConfig {
        @SerializedName("bannerMsg")
        val bannerMsg: String? = null

        @SerializedName("bannerBtnText")
        val bannerBtnText: String? = null

        @SerializedName("popupMsg")
        val popupMsg: String? = null

        @SerializedName("popupOpt1")
        val popupOpt1: String? = null

        @SerializedName("popupOpt2")
        val popupOpt2: String? = null
    }

    class LoggedInPopupConfig {
        @SerializedName("bannerMsg")
        val bannerMsg: String? = null

        @SerializedName("bannerBtnText")
        val bannerBtnText: String? = null
    }
}
