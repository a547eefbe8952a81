/*
 * Copies AdsWelcomeConfig into AdsWelcomeSetting, renaming apiTimeOut to _TimeOut, adSkip to _Skip
 * and adCountdown to _Dismiss.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.AdsWelcomeSetting

object AdsWelcomeMapper {

    /**
     * A null config still yields a setting, with every field null.
     */
    fun toAdsWelcomeSetting(config: AdsWelcomeConfig?): AdsWelcomeSetting {
        return AdsWelcomeSetting(
            id = config?.id,
            _TimeOut = config?.apiTimeOut,
            _Skip = config?.adSkip,
            _Dismiss = config?.adCountdown,
            sponsored = config?.titleSponsored
        )
    }
}
