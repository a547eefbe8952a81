package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.BookmarkSyncPopupSetting

/**
 * Accepts a null config or null groups. The affected fields then map to null, so a setting object
 * is always returned.
 */
fun toBookmarkSyncPopupSetting(config: BookmarkSyncPopupConfig?): BookmarkSyncPopupSetting {
    return BookmarkSyncPopupSetting(
            notLoginBannerMsg = config?.notLogin?.bannerMsg,
            notLoginBannerBtnText = config?.notLogin?.bannerBtnText,
            notLoginPopupMsg = config?.notLogin?.popupMsg,
            notLoginPopupOpt1 = config?.notLogin?.popupOpt1,
            notLoginPopupOpt2 = config?.notLogin?.popupOpt2,
            // loggedIn
            loggedInBannerMsg = config?.loggedIn?.bannerMsg,
            loggedInBannerBtnText = config?.loggedIn?.bannerBtnText
    )
}
