/*
 * Gson target for the onboarding block: welcome texts and image, bookmark-zone texts with a
 * minimum zone count, and follow texts, every field nullable.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class OnBoardingDto {

    @SerializedName("titleWelcome")
    val titleWelcome: String? = null

    @SerializedName("msgWelcome")
    val msgWelcome: String? = null

    @SerializedName("imgWelcome")
    val imgWelcome: String? = null

    @SerializedName("titleBookmarkZones")
    val titleBookmarkZones: String? = null

    @SerializedName("msgBookmarkZones")
    val msgBookmarkZones: String? = null

    @SerializedName("btnBookmarkZones")
    val btnBookmarkZones: String? = null

    /**
     * This is the only number in the block and becomes _MinZones with no lower-bound check.
     */
    @SerializedName("minZones")
    val minZones: Int? = null

    @SerializedName("titleFollowPub")
    val titleFollowPub: String? = null

    @SerializedName("msgFollowPub")
    val msgFollowPub: String? = null
}
