/*
 * A null setting or a null limit gives 10, and zero passes through unchanged.
 */
@file:JvmName("BlockZoneSettingKt")

package com.welrerel.repository.model.setting

val BlockZoneSetting?.maxBlockPublishers: Int
    get() = this?._MaxBlockPublishers ?: 10
