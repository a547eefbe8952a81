package com.welrerel.feature.zonetabcontent

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.BookmarkZones

interface ZoneTabContentContract {

    interface View {
        /** isForce is true when the zones differ from the ones the tabs were last built from. */
        fun onBookmarkZonesLoaded(zones: BookmarkZones, isForce: Boolean)
        fun applyTheme(theme: ThemeConfig2?)
    }

    interface Presenter : com.welrerel.mvp.Presenter<View, ZoneTabContentViewState> {
        fun getZonesState(): BookmarkZones?
        fun getSelectedZonePos(): Int
        fun setSelectedZonePos(position: Int)
    }
}
