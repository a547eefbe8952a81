package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.AdsWelcomeSetting

object AdsWelcomeMapper {

    /**
     * Always returns a setting. A null config gives every field null.
     */
    fun toAdsWelcomeSetting(config: AdsWelcomeConfig?): AdsWelcomeSetting {
        return AdsWelcomeSetting(
            id = config?.id,
            apiTimeOut = config?.apiTimeOut,
            adSkip = config?.adSkip,
            adCountdown = config?.adCountdown,
            titleSponsored = config?.titleSponsored
        )
    }
}
