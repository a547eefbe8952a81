/*
 * Gson model of a home popup: server keys map onto private nullable properties, and public getters
 * replace missing values with defaults, -1 for version, 0 for counter and empty strings for texts.
 * All properties are vals, so withShowingCounter is the only way to change state, and it returns a
 * copy. ForceLogin stays internal so a file-level extension can default it even on a null setting.
 */
package com.welrerel.repository.model.setting

import com.google.gson.annotations.SerializedName

data class HomePopupSetting(
    @SerializedName(value = "Version")
    private val _VersionCode: Long? = null,
    @SerializedName(value = "ShowingCounter")
    private val _ShowingCounter: Int? = null,
    @SerializedName(value = "ForceLogin")
    internal val _ForceLogin: Boolean? = null,
    val titleLogin: String? = null,
    @SerializedName(value = "TargetScheme")
    private val _targetScheme: String? = null,
    @SerializedName(value = "CoverImg")
    private val _coverImg: String? = null,

    @SerializedName(value = "PopupTitle")
    private val _popupTitle: String? = null,
    @SerializedName(value = "PopupMsg")
    private val _popupMsg: String? = null,
    @SerializedName(value = "BtnText")
    private val _btnText: String? = null,
    @SerializedName(value = "DialogMsg")
    private val _dialogMsg: String? = null,
    @SerializedName(value = "DialogAction")
    private val _dialogAction: String? = null
) {
    /**
     * Replaces only the counter; for example, withShowingCounter(3).showingCounter is 3 while
     * versionCode and every text stay as they were.
     */
    fun withShowingCounter(counter: Int) : HomePopupSetting {
        return copy(_ShowingCounter = counter)
    }
    /**
     * -1 marks a missing Version and differs from any non-negative code.
     */
    val versionCode: Long get() = _VersionCode ?: -1
    val showingCounter: Int get() = _ShowingCounter ?: 0
    val targetScheme: String get() = _targetScheme ?: ""
    val coverImg: String get() = _coverImg ?: ""
    val popupTitle: String get() = _popupTitle ?: ""
    val popupMsg: String get() = _popupMsg ?: ""
    val btnText: String get() = _btnText ?: ""
    val dialogMsg: String get() = _dialogMsg ?: ""
    val dialogAction: String get() = _dialogAction ?: ""
}
