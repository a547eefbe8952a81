/*
 * Defines the two sides of the offline download screen. The presenter is bound to View2 and
 * OfflineDownloadState through MvpPresenter and takes zone edits and lifecycle calls. The view
 * receives theme info, full item lists and move notifications.
 */
package com.welrerel.feature.offline.download

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.MvpPresenter
import com.welrerel.repository.model.Zone

interface OfflineDownloadContract {
    interface View2 {

        fun showDownloadInfo(info: ThemeConfig2?)

        fun showItems(items: List<ListItem>)

        /**
         * Receives the reordered list together with the two swapped positions.
         */
        fun notifyItemMoved(items: List<ListItem>, fromPosition: Int, toPosition: Int)
    }

    interface Presenter : MvpPresenter<View2, OfflineDownloadState> {

        fun getDownloadInfo(): ThemeConfig2?
        fun moveZone(fromPosition: Int, toPosition: Int)

        fun toggleZone(zone: Zone)

        fun selectZone(zoneId: String)

        fun addMoreZones()

        fun deleteZone(zoneId: String)

        fun onStart()

        fun onStop()
    }
}
