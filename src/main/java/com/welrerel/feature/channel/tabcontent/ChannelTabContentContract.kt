/*
 * Contract between the tab content presenter, which loads a channel by its three ids and refreshes
 * it, and its view, which shows items, theme and share setting.
 */
package com.welrerel.feature.channel.tabcontent

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.channel.tabcontent.model.TabContent
import com.welrerel.repository.model.setting.ShareSetting

interface ChannelTabContentContract {
    interface Presenter : com.welrerel.mvp.Presenter<View2, ChannelTabModel> {
        fun getTheme(): ThemeConfig2?
        fun loadChannel(contentId: String, channelZoneId: String, zoneId: String)

        fun refresh()
    }

    interface View2 {
        fun showItems(items: List<TabContent>?)

        fun showTheme(theme: ThemeConfig2?)

        fun showShareSetting(shareSetting: ShareSetting)
    }
}
