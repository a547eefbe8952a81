/*
 * Gson mapping of a navigation bar event: normal and selected icons, an index, a title, and tab
 * and nav bar backgrounds. It also holds left and right icons with their schemes and an event
 * scheme. Being internal, it is visible only within this module, and each field stays null when
 * its key is absent.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

internal class NavBarEventDto {
    @SerializedName("eventIcon")
    var eventIcon: String? = null

    @SerializedName("eventIconSelected")
    var eventIconSelected: String? = null

    @SerializedName("eventIndex")
    var eventIndex: Int? = null

    @SerializedName("navBarTitle")
    var navBarTitle: String? = null

    @SerializedName("tabBarBg")
    var tabBarBg: String? = null

    @SerializedName("navBarBg")
    var navBarBg: String? = null

    @SerializedName("navBarRightIcon")
    var navBarRightIcon: String? = null

    @SerializedName("navBarRightScheme")
    var navBarRightScheme: String? = null

    @SerializedName("navBarLeftIcon")
    var navBarLeftIcon: String? = null

    @SerializedName("navBarLeftScheme")
    var navBarLeftScheme: String? = null

    @SerializedName("eventScheme")
    var eventScheme: String? = null
}
