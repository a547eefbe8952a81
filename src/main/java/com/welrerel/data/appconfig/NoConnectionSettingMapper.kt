package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.NoConnectionSetting

/**
 * isEnabled depends only on whether the object is present, so an empty JSON object still enables
 * the feature with every value null. A null dto gives false and all-null fields.
 */
fun toNoConnectionSetting(dto: NoConnectionSettingDto?) =
        NoConnectionSetting(
                isEnabled = dto != null,
                minLocalArticles = dto?.minLocalArticles,
                localListSize = dto?.localListSize,
                articleExpireTime = dto?.articleExpireTime,
                stableConnectionTime = dto?.stableConnectionTime,
                showUpdateBtnInterval = dto?.showUpdateBtnInterval,
                noConnectionBannerMsg = dto?.noConnectionBannerMsg,
                morePopUpTitle = dto?.morePopUpTitle,
                morePopUpMsg = dto?.morePopUpMsg,
                connectingBannerMsg = dto?.connectingBannerMsg,
                connectedBannerWBtnMsg = dto?.connectedBannerWBtnMsg,
                updateBtnText = dto?.updateBtnText,
                connectedBannerPlainMsg = dto?.connectedBannerPlainMsg,
                userSettingsTitle = dto?.userSettingsTitle,
                userSettingsDescription = dto?.userSettingsDescription,
                confirmPopupMsg = dto?.confirmPopupMsg
        )
