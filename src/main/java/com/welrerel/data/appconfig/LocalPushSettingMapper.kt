package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.LocalPushSetting

/**
 * A null dto yields a setting with every field null. pushTimer is converted to a List.
 */
fun toLocalPushSetting(dto: LocalPushDto?) =
        LocalPushSetting(
                pushTimer = dto?.pushTimer?.toList(),
                dailyMaxLocalPush = dto?.dailyMaxLocalPush,
                baseListTimeRange = dto?.baseListTimeRange,
                pushResource = dto?.pushResource,
                enableSound = dto?.enableSound,
                enableVibration = dto?.enableVibration
        )
