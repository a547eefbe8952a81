/*
 * Defines the contract between the zone content screen and its presenter. The view receives list
 * items and header theming, and the presenter reloads data, opens content and exposes layout, text
 * size and theme configuration.
 */
package com.welrerel.feature.offline.zonecontent

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface ZoneContentContract {

    interface ZoneContentView {
        fun showItems(items: List<ListItem>)
        fun showHeader(themeConfig: ThemeConfig2?)
    }

    interface ZoneContentPresenter : Presenter<ZoneContentView, ZoneContentModel> {
        fun reload()
        /**
         * The content object and the offset may be null. The id, source and position are always
         * required.
         */
        fun openContent(contentId: String, content: Content?, source: String, position: Int, offset: Int?)
        val layoutConfig: LayoutConfig?
        val textSizeConfig: TextSizeConfig?
        val textSizeLayoutSetting: TextSizeLayoutSetting?
        val newThemeConfig: NewThemeConfig?
    }
}
