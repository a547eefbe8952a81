/*
 * Gson-mapped holder of optional banner and popup strings for logged-in and logged-out states; the
 * three popup fields are internal and are read through null-safe extensions that replace missing
 * values.
 */
package com.welrerel.repository.model.setting

import com.google.gson.annotations.SerializedName

data class HistoryBannerSetting(
    val notLoginBannerMessage: String? = null,
    val notLoginBannerButton: String? = null,
    @SerializedName(value = "notLoginPopupMessage")
    internal val _NotLoginPopupMessage: String? = null,
    @SerializedName(value = "notLoginPopupOption1")
    internal val _NotLoginPopupOption1: String? = null,
    @SerializedName(value = "notLoginPopupOption2")
    internal val _NotLoginPopupOption2: String? = null,
    val loggedInBannerMessage: String? = null,
    val loggedInBannerButton: String? = null
)
