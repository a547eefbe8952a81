/*
 * Pairs the picker's view, which receives list items and the theme to paint, with a presenter that
 * accepts a theme selection.
 */
package com.welrerel.feature.themepicker

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.config.NewThemeConfig

interface ThemePickerContract {

    interface View2 {

        fun showItems(items : List<ListItem>)
        fun showTheme(theme : ThemeConfig2?)
    }

    interface Presenter : com.welrerel.mvp.Presenter<View2, ThemePickerState> {

        fun selectTheme(theme: NewThemeConfig)
    }

}
