/*
 * A null banner or a null _ForceLogin means login is forced.
 */
@file:JvmName("PersonalBannerSettingKt")

package com.welrerel.repository.model.setting

fun PersonalBannerSetting?.getForceLogin(): Boolean
{
    return this?._ForceLogin ?: true
}
