/*
 * Holds the category screen's inputs and last built items; each nullable field stays null until
 * the presenter sets it.
 */
package com.welrerel.feature.category

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class CategoryState : DefaultMvpState() {
    var adapterItems: List<ListItem>? = null
    var selectedZones: List<Zone>? = null
    var visibleZones: List<Zone>? = null
    /**
     * Optimistically changed zones, passed to the builder as justAddZones.
     */
    val bookmarks = arrayListOf<Zone>()
    var filter: String? = null
    var themeConfig: NewThemeConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
}
