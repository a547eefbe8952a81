/*
 * Mutable state the trending presenter keeps across view attaches: cached items, latest stream
 * values and the flags that decide when trending data loads.
 */
package com.welrerel.feature.trending

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class TrendingViewState : DefaultMvpState() {
    /**
     * True after a successful fetch; non-forced loads skip while it is true.
     */
    var isTrending = false
    var items: List<ListItem>? = null
    var zones: List<Zone>? = null
    var themeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var preloadConfig: PreloadConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
    /**
     * Set on attach and cleared by the first refresh; first-time stream callbacks load only while
     * it is false.
     */
    var isTouching = false
    var isRefreshing = false
}
