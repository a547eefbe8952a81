/*
 * Gson-mapped settings reply, nested as data, then settings, then the individual flags. Every
 * level and every flag is nullable, so a missing key leaves null rather than failing parsing.
 */
package com.welrerel.data.response

import com.google.gson.annotations.SerializedName

class SettingsResponse {

    @SerializedName("data")
    val data: SettingsData? = null

    class SettingsData(@SerializedName("settings")
                       val settings: Settings2?)

    /**
     * Each setting arrives as a string, not a boolean or number; callers must interpret the values
     * themselves.
     */
    class Settings2(@SerializedName("layoutmode")
                    val layoutMode: String?,
                    @SerializedName("noconnectionmode")
                    val noConnectionMode: String?,
                    @SerializedName("blockpublisher")
                    val blockPublisher: String?,
                    @SerializedName("catemode")
                    val cateMode: String?,
                    @SerializedName("autoplayvideo") val autoPlayVideo: String?,
                    @SerializedName("notifycomment")
                    val notifyComment: String?,
                    @SerializedName("apptheme") val appTheme: String?)

}
