/*
 * Holds what the region presenter has loaded; each field stays null until its source emits, and
 * rows are built only once bookmarkZones, regions, themeConfig and themes are all set.
 */
package com.welrerel.feature.region

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class RegionState : DefaultMvpState() {
    var items: List<ListItem>? = null
    var bookmarkZones: List<Zone>? = null
    var selectedZone: Zone? = null
    var regions: List<Zone>? = null
    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null
}
