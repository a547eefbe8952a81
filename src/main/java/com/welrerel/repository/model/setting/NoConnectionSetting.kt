/*
 * Holds nullable no-connection settings: a toggle, counts, timings, and banner and popup texts.
 * Only the minimum local article count gets a getter with a default, and every other field,
 * internal or public, stays nullable for callers.
 */
package com.welrerel.repository.model.setting

data class NoConnectionSetting(
    internal val _Enable: Boolean? = null,
    private val _MinLocalArticles: Int? = null,
    val localListSize: Int? = null,
    internal val _ArticleExpireTime: Long? = null,
    internal val _StableConnectionTime: Int? = null,
    internal val _ShowUpdateBtnInterval: Int? = null,
    internal val _NoConnectionBannerMsg: String? = null,
    internal val _MorePopUpTitle: String? = null,
    internal val _MorePopUpMsg: String? = null,
    internal val _ConnectingBannerMsg: String? = null,
    internal val _ConnectedBannerWBtnMsg: String? = null,
    internal val _UpdateBtnText: String? = null,
    internal val _ConnectedBannerPlainMsg: String? = null,
    val userSettingsTitle: String? = null,
    val userSettingsDescription: String? = null,
    internal val _ConfirmPopupMsg: String? = null
) {
    /**
     * An unset value falls back to 15, and an explicit value, even zero, passes through unchanged.
     */
    val minLocalArticles: Int get() = _MinLocalArticles ?: 15
}
