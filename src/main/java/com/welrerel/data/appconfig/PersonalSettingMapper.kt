/*
 * Builds PersonalSetting and converts each banner through toPersonalBanner, so an incomplete
 * banner becomes null while the other fields pass through.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.PersonalSetting

fun toPersonalSetting(dto: PersonalSettingDto?) =
        PersonalSetting(
                _FeatureVer = dto?.featureVer,
                _ModifiedDate = dto?.modifiedDate,
                banner1 = dto?.banner1?.toPersonalBanner(),
                banner2 = dto?.banner2?.toPersonalBanner()
        )
