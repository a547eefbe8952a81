/*
 * Copies the four AdsQueueConfig values into RedDotSetting one to one; a null config gives a
 * setting whose fields are all null.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.RedDotSetting

object RedDotMapper {
    fun toRedDotSetting(config: AdsQueueConfig?) = RedDotSetting(
        _AvpsQueueSize = config?.avpsQueueSize,
        _AvbvpsQueueSize = config?.avbvpsQueueSize,
        _SessionTimeOut = config?.sessionTimeOut,
        _RedDotShowingInterval = config?.redDotShowingInterval
    )
}
