/*
 * Contract for the category screen: the presenter handles search, zone selection and bookmark
 * toggling, then pushes theme, items and loading completion to View2.
 */
package com.welrerel.feature.category

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.Zone

interface CategoryContract {
    interface View2 {
        fun showPublisher(themeConfig: ThemeConfig2?)
        fun showItems(items: List<ListItem>)
        fun finishLoading()
    }

    interface Presenter : com.welrerel.mvp.Presenter<View2, CategoryState> {
        fun search(query: String?)
        fun selectZone(zone: Zone)

        fun toggleBookmark(zone: Zone)

        fun getZones(): List<Zone>?
    }
}
