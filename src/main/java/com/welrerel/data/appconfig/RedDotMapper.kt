package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.RedDotSetting

object RedDotMapper {
    /**
     * Copies each field one to one. A null config yields a setting with every field null.
     */
    fun toRedDotSetting(config: AdsQueueConfig?) = RedDotSetting(
        avpsQueueSize = config?.avpsQueueSize,
        avbvpsQueueSize = config?.avbvpsQueueSize,
        sessionTimeOut = config?.sessionTimeOut,
        redDotShowingInterval = config?.redDotShowingInterval
    )
}
