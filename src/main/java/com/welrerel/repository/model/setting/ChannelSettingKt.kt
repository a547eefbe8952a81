/*
 * A null setting or a null limit gives 5, and other values pass unchanged.
 */
@file:JvmName("ChannelSettingKt")

package com.welrerel.repository.model.setting

val ChannelSetting?.maxChannelContents: Int
    get() = this?._MaxChannelContents ?: 5
