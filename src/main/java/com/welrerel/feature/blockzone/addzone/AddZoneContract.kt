/*
 * Declares both sides of the add-zone screen. The view receives a built item list and the zone
 * theme. The presenter loads, searches, adds and removes publishers, and reports the blocked and
 * total publisher counts.
 */
package com.welrerel.feature.blockzone.addzone

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.Publisher

interface AddZoneContract {
    interface View2 {
        fun showItems(items: List<ListItem>)
        fun setZone(zone: ThemeConfig2?)
    }

    interface Presenter : com.welrerel.mvp.Presenter<View2, AddZoneState> {
        fun getZone(): ThemeConfig2?
        fun loadPublishers()
        fun addPublisher(publisher: Publisher)
        fun removePublisher(publisher: Publisher)
        fun search(query: String)
        fun getBlockedCount(): Int
        fun getPublisherCount(): Int
    }
}
