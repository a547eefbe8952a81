/*
 * Holds the state for one zone's content screen: the fixed zone, plus values that the presenter's
 * subscriptions fill in and read back. Every field except zone starts as null or false until its
 * stream first delivers, and items are shown again when a view attaches.
 */
package com.welrerel.feature.offline.zonecontent

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class ZoneContentModel(
        val zone: Zone
) : DefaultMvpState() {
    var loading: Boolean = false
    var items: List<ListItem>? = null
    var publisherIds: Set<Int>? = null
    var themeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
}
