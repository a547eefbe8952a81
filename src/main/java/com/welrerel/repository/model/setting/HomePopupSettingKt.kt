/*
 * Reads ForceLogin null-safely and defaults to true when the setting or the field is missing.
 */
@file:JvmName("HomePopupSettingKt")

package com.welrerel.repository.model.setting

val HomePopupSetting?.forceLogin: Boolean get() = this?._ForceLogin ?: true
