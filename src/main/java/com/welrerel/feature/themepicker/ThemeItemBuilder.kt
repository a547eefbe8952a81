/*
 * Turns a Themes list into picker items, marking as selected every item whose key matches the
 * current theme, or the theme getTheme(null) returns when none is current.
 */
package com.welrerel.feature.themepicker

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.themepicker.item.ThemeItem
import com.welrerel.repository.model.theme.Themes

class ThemeItemBuilder {

    fun buildItems(themes: Themes, currentTheme: ThemeConfig2?): List<ListItem> {
        val selectedKey = currentTheme?.key ?: themes.getTheme(null)?.key
        return themes.themes.map { ThemeItem(it, currentTheme?.header, it.key == selectedKey) }
    }

}
