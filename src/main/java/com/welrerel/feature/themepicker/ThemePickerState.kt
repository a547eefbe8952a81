/*
 * Holds the theme picker's last items, config and themes. The presenter reuses them across view
 * attaches and compares new emissions against them.
 */
package com.welrerel.feature.themepicker

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class ThemePickerState : DefaultMvpState() {
    var items: List<ListItem>? = null
    var config: NewThemeConfig? = null
    var themes: Themes? = null
}
