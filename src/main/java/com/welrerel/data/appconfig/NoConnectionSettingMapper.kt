/*
 * Builds a NoConnectionSetting from the parsed DTO. The enabled flag comes from whether the DTO is
 * present, and the other fifteen fields are copied one to one.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.NoConnectionSetting

/**
 * A present DTO turns the feature on even if every field inside it is null: an empty {} block
 * gives _Enable = true with all values null, while a null DTO gives _Enable = false.
 */
fun toNoConnectionSetting(dto: NoConnectionSettingDto?) =
        NoConnectionSetting(
                _Enable = dto != null,
                _MinLocalArticles = dto?.minLocalArticles,
                localListSize = dto?.localListSize,
                _ArticleExpireTime = dto?.articleExpireTime,
                _StableConnectionTime = dto?.stableConnectionTime,
                _ShowUpdateBtnInterval = dto?.showUpdateBtnInterval,
                _NoConnectionBannerMsg = dto?.noConnectionBannerMsg,
                _MorePopUpTitle = dto?.morePopUpTitle,
                _MorePopUpMsg = dto?.morePopUpMsg,
                _ConnectingBannerMsg = dto?.connectingBannerMsg,
                _ConnectedBannerWBtnMsg = dto?.connectedBannerWBtnMsg,
                _UpdateBtnText = dto?.updateBtnText,
                _ConnectedBannerPlainMsg = dto?.connectedBannerPlainMsg,
                userSettingsTitle = dto?.userSettingsTitle,
                userSettingsDescription = dto?.userSettingsDescription,
                _ConfirmPopupMsg = dto?.confirmPopupMsg
        )
