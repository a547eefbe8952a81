package com.welrerel.feature.offline.addzone

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

/**
 * The offline add-zone screen's state (the name its contract and activity give it): every zone
 * of the settings, the zones chosen for offline reading, the search text and the built rows.
 */
class AddZonePresenterImpl : DefaultMvpState() {
    var allZones: List<Zone>? = null
    var offlineZones: List<Zone>? = null
    var query: String = ""
    var items: List<ListItem>? = null
    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null
}
