/*
 * Holds the block-zone screen's data between presenter calls: the publishers and theme data from
 * the store, and the last rows built from them, which attachView shows again at once.
 */
package com.welrerel.feature.blockzone.blockzone

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class BlockZoneState : DefaultMvpState() {
    var publishers: List<Publisher>? = null
    var items: List<ListItem>? = null
    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null
}
