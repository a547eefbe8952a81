/*
 * Optional channel content limit, defaulted by an extension getter, plus the video and news tabs.
 */
package com.welrerel.repository.model.setting

import com.welrerel.repository.model.ChannelContentTab

data class ChannelSetting(
    internal val _MaxChannelContents: Int? = null,
    val channelVideoTab: ChannelContentTab? = null,
    val channelNewsTab: ChannelContentTab? = null
)
