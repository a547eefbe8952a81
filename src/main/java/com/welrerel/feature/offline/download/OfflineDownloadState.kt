/*
 * Holds the presenter's screen data: built items, theme inputs, zones, queue count and the edit
 * flag; a null field means that value has not loaded yet.
 */
package com.welrerel.feature.offline.download

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class OfflineDownloadState: DefaultMvpState() {

    var items: List<ListItem>? = null
    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null
    var zones: List<Zone>? = null
    var queueCount: Int = 0
    var editing: Boolean = false
}
