/*
 * Gson mapping of history banner texts for two states, not logged in and logged in. Both states
 * share BannerStateDto, which holds a banner message, button text, a popup message and two popup
 * options. A missing state or key leaves null.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class HistoryBannerDto {
    class BannerStateDto {
        @SerializedName("bannerMsg")
        var bannerMsg: String? = null

        @SerializedName("bannerBtnText")
        var bannerBtnText: String? = null

        @SerializedName("popupMsg")
        var popupMsg: String? = null

        @SerializedName("popupOpt1")
        var popupOpt1: String? = null

        @SerializedName("popupOpt2")
        var popupOpt2: String? = null
    }

    @SerializedName("notLogin")
    var notLogin: BannerStateDto? = null

    @SerializedName("loggedIn")
    var loggedIn: BannerStateDto? = null
}
