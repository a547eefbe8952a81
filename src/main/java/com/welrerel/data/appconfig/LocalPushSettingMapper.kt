/*
 * Maps a possibly null LocalPushDto to LocalPushSetting; a null dto gives a setting in which every
 * field is null, and pushTimer is copied into a list.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.LocalPushSetting

fun toLocalPushSetting(dto: LocalPushDto?) =
        LocalPushSetting(
                _pushTimer = dto?.pushTimer?.toList(),
                _dailyMaxLocalPush = dto?.dailyMaxLocalPush,
                _baseListTimeRange = dto?.baseListTimeRange,
                _pushResource = dto?.pushResource,
                _enableSound = dto?.enableSound,
                _enableVibration = dto?.enableVibration
        )
