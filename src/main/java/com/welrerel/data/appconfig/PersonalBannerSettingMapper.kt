/*
 * Copies the four PersonalBannerSettingDto fields into PersonalBannerSetting without checks; a
 * null dto gives all four as null.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.PersonalBannerSetting

fun toPersonalBannerSetting(dto: PersonalBannerSettingDto?) =
        PersonalBannerSetting(
                _ForceLogin = dto?.forceLogin,
                titleLogin = dto?.titleLogin,
                targetScheme = dto?.targetScheme,
                bannerImg = dto?.bannerImg
        )
