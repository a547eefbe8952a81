/*
 * Defines the MVP contract between the spotlight popup presenter and its view. The presenter is
 * typed on View2 and SpotlightPopupState. It serves nullable theme, layout, text-size and preload
 * settings, opens content by id and records clicks. The view receives loading, theme, setting and
 * content-list updates.
 */
package com.welrerel.feature.spotlightpopupdialog

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.SpotlightContent
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.SpotlightSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface SpotlightPopupContract {
    interface Presenter : com.welrerel.mvp.Presenter<View2, SpotlightPopupState> {
        fun getTheme(): ThemeConfig2?
        fun openContent(contentId: String)
        /**
         * Takes the content id separately from a nullable Content, plus a position and an optional
         * sub-position.
         */
        fun trackContentClick(id: String, content: Content?, position: Int, subPosition: Int?)
        fun getNewThemeConfig(): NewThemeConfig?
        fun getLayoutConfig(): LayoutConfig?
        fun getTextSizeConfig(): TextSizeConfig?
        fun getPreloadConfig(): PreloadConfig?
        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting?
    }

    interface View2 {
        fun showLoading()
        fun showTheme(theme: ThemeConfig2?)
        fun showSetting(setting: SpotlightSetting)
        fun showContents(contents: List<SpotlightContent>)
    }
}
