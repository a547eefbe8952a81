package com.welrerel.repository.model.setting

/**
 * Banner config whose force-login flag is read through getForceLogin, which defaults missing
 * values to true.
 */
data class PersonalBannerSetting(internal val _ForceLogin: Boolean? = null,
                                 val titleLogin: String? = null,
                                 val targetScheme: String? = null,
                                 val bannerImg: String? = null)
