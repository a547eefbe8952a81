/*
 * Holds the screen's data across view attaches: the theme inputs, both publisher lists, the built
 * list items and the latest setting, each null until first loaded.
 */
package com.welrerel.feature.blockzone.addzone

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class AddZoneState: DefaultMvpState() {
    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null
    var publishers: List<Publisher>? = null
    var selectedPublishers: List<Publisher>? = null
    var items: List<ListItem>? = null
    var setting: Setting? = null
}
