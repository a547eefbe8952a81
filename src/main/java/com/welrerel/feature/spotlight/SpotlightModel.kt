/*
 * Holds the spotlight screen's state as a DefaultMvpState: the current list items and position, a
 * set of URLs already loaded, and configuration, setting, theme and zone data that stay null until
 * assigned.
 */
package com.welrerel.feature.spotlight

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class SpotlightModel : DefaultMvpState() {
    var items: List<ListItem>? = null
    var position: Int = 0
    /**
     * Because this is a HashSet, adding a URL that is already recorded has no effect.
     */
    val loadedUrls: HashSet<String> = hashSetOf()

    var themeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var preloadConfig: PreloadConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
    var zones: List<Zone>? = null
}
