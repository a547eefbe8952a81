/*
 * Optional texts for the bookmark login and sync banners and the sync popup.
 */
package com.welrerel.repository.model.setting

data class BookmarkSyncPopupSetting(
    val loginBannerMessage: String? = null,
    val loginBannerButtonMessage: String? = null,

    internal val _SyncPopupMessage: String? = null,
    internal val _SyncPopupYesOption: String? = null,
    internal val _SyncPopupNoOption: String? = null,
    val syncBannerMessage: String? = null,
    val syncBannerButtonMessage: String? = null
)
