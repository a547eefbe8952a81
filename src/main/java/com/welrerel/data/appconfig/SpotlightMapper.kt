package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.SpotlightSetting

object SpotlightMapper {
    /**
     * Always returns a setting, even for a null config. Most target names drop the popup prefix;
     * for example, popupMinItems becomes minItems.
     */
    fun toSpotlightSetting(config: SpotlightConfig?) : SpotlightSetting {
        return SpotlightSetting(
            impsCountTimer = config?.impsCountTimer,
            dailyShowingLimit = config?.popupDailyShowingLimit,
            popupShowingInterval = config?.popupShowingInterval,
            minItems = config?.popupMinItems,
            popupByTimestamp = config?.popupByTimestamp,
            title = config?.spotlightTitle,
            maxItems = config?.popupMaxItems
        )
    }
}
