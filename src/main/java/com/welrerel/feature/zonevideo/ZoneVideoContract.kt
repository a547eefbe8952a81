/*
 * Pairs the zone video presenter with a view whose only callback is theme updates.
 */
package com.welrerel.feature.zonevideo

import com.welrerel.app.theme.ThemeConfig2

interface ZoneVideoContract {
    interface Presenter : com.welrerel.mvp.Presenter<View2, ZoneVideoModel>
    interface View2 {
        fun applyTheme(theme: ThemeConfig2?)
    }
}
