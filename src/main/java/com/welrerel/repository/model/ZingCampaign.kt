/*
 * Holds campaign popup and dialog texts for the default, logged-in-success and logged-in-failed
 * cases, plus a reference key and campaign id. Each text getter turns a missing value into an
 * empty string.
 */
package com.welrerel.repository.model

/**
 * Equality and copy work on the private nullable fields, so a null field and an empty string
 * differ here even though their getters return the same value.
 */
data class ZingCampaign(
        private val _RefKey: String? = null,
        private val _PopupTitle: String? = null,
        private val _PopupTitleLoggedInSuccess: String? = null,
        private val _PopupTitleLoggedInFailed: String? = null,
        private val _PopupBody: String? = null,
        private val _PopupBodyLoggedInSuccess: String? = null,
        private val _PopupBodyLoggedInFailed: String? = null,
        private val _DialogMsg: String? = null,
        private val _CampaignId: Int? = null
) {
    val refKey get() = _RefKey ?: ""
    val popupTitle get() = _PopupTitle ?: ""
    val popupTitleLoggedInSuccess get() = _PopupTitleLoggedInSuccess ?: ""
    val popupTitleLoggedInFailed get() = _PopupTitleLoggedInFailed ?: ""
    val popupBody get() = _PopupBody ?: ""
    val popupBodyLoggedInSuccess get() = _PopupBodyLoggedInSuccess ?: ""
    val popupBodyLoggedInFailed get() = _PopupBodyLoggedInFailed ?: ""
    val dialogMsg get() = _DialogMsg ?: ""
    /**
     * Unlike the text getters, this stays nullable and has no default.
     */
    val campaignId get() = _CampaignId
}
