/*
 * Declares the MVP pair for choosing bookmark zones during onboarding. The presenter takes the
 * zone list, tracks a selection with its count, and saves settings. View2 renders the user,
 * setting, list items, publishers, and loading, empty and progress states, and ends onboarding.
 */
package com.welrerel.feature.onboarding.bookmarkzone

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.setting.OnBoardingSetting

interface BookmarkZoneContract {
    interface Presenter : com.welrerel.mvp.Presenter<View2, BookmarkZoneState> {
        val setting: OnBoardingSetting?
        fun setZones(zones: List<Zone>)
        fun selectZone(zone: Zone)
        val selectedCount: Int
        fun clearSelection()
        fun saveSettings()
    }

    interface View2 {
        fun showUser(user: User?)
        fun showSetting(setting: OnBoardingSetting)
        fun showItems(items: List<ListItem>)
        fun showPublishers(publishers: List<Publisher>, selected: Set<String>)
        fun setLoading(loading: Boolean)
        fun showEmpty()
        fun hideEmpty()
        fun showProgress()
        fun hideProgress()
        fun finishOnboarding()
    }
}
