/*
 * Gives the log time, 500 when the setting or the field is null.
 */
@file:JvmName("ImpressionSettingKt")

package com.welrerel.repository.model.setting

val ImpressionSetting?.impsLogTime get() = this?._ImpsLogTime ?: 500L
