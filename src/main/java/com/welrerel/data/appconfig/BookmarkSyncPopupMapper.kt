/*
 * Flattens a BookmarkSyncPopupConfig into the repository's BookmarkSyncPopupSetting by copying
 * each string field across.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.BookmarkSyncPopupSetting

/**
 * Null-tolerant at every level: a null config or a missing branch passes null for every argument
 * drawn from it. For example, a config whose notLogin is null gives null for the five login-side
 * values.
 */
fun toBookmarkSyncPopupSetting(config: BookmarkSyncPopupConfig?): BookmarkSyncPopupSetting {
    // Option order matters: popupOpt1 becomes the yes option and popupOpt2 the no option.
    return BookmarkSyncPopupSetting(
            loginBannerMessage = config?.notLogin?.bannerMsg,
            loginBannerButtonMessage = config?.notLogin?.bannerBtnText,
            _SyncPopupMessage = config?.notLogin?.popupMsg,
            _SyncPopupYesOption = config?.notLogin?.popupOpt1,
            _SyncPopupNoOption = config?.notLogin?.popupOpt2,
            // loggedIn
            syncBannerMessage = config?.loggedIn?.bannerMsg,
            syncBannerButtonMessage = config?.loggedIn?.bannerBtnText
    )
}
