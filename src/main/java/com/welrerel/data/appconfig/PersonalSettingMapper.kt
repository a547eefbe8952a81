package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.PersonalSetting

/**
 * A banner missing required fields maps to null without affecting the other one.
 */
fun toPersonalSetting(dto: PersonalSettingDto?) =
        PersonalSetting(
                featureVer = dto?.featureVer,
                modifiedDate = dto?.modifiedDate,
                banner1 = dto?.banner1?.toPersonalBanner(),
                banner2 = dto?.banner2?.toPersonalBanner()
        )
