/*
 * Holds the last theme config and theme list the presenter received, so new values can be compared
 * against them and a theme can be shown as soon as the view attaches; both start as null.
 */
package com.welrerel.feature.reportadsdialog

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class ReportAdsDialogViewState : DefaultMvpState() {

    private var themeConfig: NewThemeConfig? = null

    fun getThemeConfig() = themeConfig

    fun setThemeConfig(themeConfig: NewThemeConfig?) {
        this.themeConfig = themeConfig
    }

    private var themes: Themes? = null

    fun getThemes() = themes

    fun setThemes(themes: Themes?) {
        this.themes = themes
    }
}
