/*
 * Defines what the region presenter may ask of the screen (theme, items, zone added or removed,
 * login dialog) and the two actions the screen sends it: selectZone and removeZone.
 */
package com.welrerel.feature.region

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.Zone

interface RegionContract {
    interface RegionViewContract {
        fun applyTheme(theme: ThemeConfig2?)
        fun showZoneAdded(zone: Zone)
        fun showItems(items: List<ListItem>)
        fun showZoneRemoved()
        fun showLoginDialog()
    }

    interface RegionPresenterContract : Presenter<RegionViewContract, RegionState> {
        fun selectZone(zone: Zone)
        fun removeZone()
    }
}
