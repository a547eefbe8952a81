/*
 * Holds the per-zone state of the channel tab. The presenter fills it from config, setting and
 * theme streams and replays it when a view attaches. Every field starts null, and null means that
 * value has not arrived yet.
 */
package com.welrerel.feature.channel.tabcontent

import com.welrerel.feature.channel.tabcontent.model.TabContent
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.ChannelSetting
import com.welrerel.repository.model.setting.ShareSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes

class ChannelTabModel(val zoneId: String) : DefaultMvpState() {
    /**
     * Null until the first successful load; once set, non-forced loads are skipped.
     */
    var channels: List<TabContent>? = null
    var themeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var textSizeLayoutSetting: TextSizeLayoutSetting? = null
    var channelSetting: ChannelSetting? = null
    var shareSetting: ShareSetting? = null
    var themes: Themes? = null
}
