/*
 * Copies every SpotlightConfig value into SpotlightSetting by named argument, so the order listed
 * here need not follow the constructor. A null config still produces a setting, with each field
 * null rather than a default.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.SpotlightSetting

object SpotlightMapper {
    fun toSpotlightSetting(config: SpotlightConfig?) : SpotlightSetting {
        return SpotlightSetting(
            impsCountTimer = config?.impsCountTimer,
            _PopupDailyShowingLimit = config?.popupDailyShowingLimit,
            _PopupShowingInterval = config?.popupShowingInterval,
            _PopupMinItems = config?.popupMinItems,
            _PopupByTimestamp = config?.popupByTimestamp,
            _SpotlightTitle = config?.spotlightTitle,
            _PopupMaxItems = config?.popupMaxItems
        )
    }
}
