/*
 * Defines the add-zone screen's two sides: a view that renders list items and theme style, and a
 * presenter the activity calls to reload, search and toggle zone selection.
 */
package com.welrerel.feature.offline.addzone

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.Zone

interface AddZoneContract {
    interface AddZoneView {
        fun showItems(items: List<ListItem>)
        fun showStyle(style: ThemeConfig2?)
    }

    interface AddZonePresenter : Presenter<AddZoneView, AddZonePresenterImpl> {
        fun reload()
        fun search(query: String)
        fun selectZone(zone: Zone)
        fun deselectZone(zone: Zone)
    }
}
