package com.welrerel.feature.zonetabcontent

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.BookmarkZones
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

/**
 * The zones last received and the page shown (-1 until one is chosen).
 */
class ZoneTabContentViewState : DefaultMvpState() {
    var zones: BookmarkZones? = null
    var selectedZonePos: Int = -1
    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null
}
