/*
 * Defines the zone tab video presenter, which exposes a selected tab index, and the view callbacks
 * that receive a theme and a zone setting.
 */
package com.welrerel.feature.zonetabvideo

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.setting.ZoneSetting

interface ZoneTabVideoContract {
    interface Presenter : com.welrerel.mvp.Presenter<ViewCallbacks, ZoneTabVideoState>{
        var selectedIndex: Int
    }
    interface ViewCallbacks {
        /**
         * The theme may be null when the theme lookup finds no match.
         */
        fun onThemeLoaded(theme: ThemeConfig2?)
        fun onZoneSettingLoaded(zoneSetting: ZoneSetting)
    }
}
